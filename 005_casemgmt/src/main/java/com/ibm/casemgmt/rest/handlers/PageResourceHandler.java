/*
 * Supplies the fixed identity of the page resource to the MultiGeoResourceHandler base: a resource
 * type of "pages", the class name and the zip file name "PageResources.zip". Each of the three
 * overrides reports its call to this class's ACMRestLoggingAspect instance twice: once before
 * producing its constant and once with the value it returns. The static initializer must run
 * first, because it builds the join point descriptors and creates the aspect instance that every
 * override looks up through the accessor.
 */
package com.ibm.casemgmt.rest.handlers;

import com.ibm.aspectj.advices.ACMRestLoggingAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PageResourceHandler extends MultiGeoResourceHandler {
	/**
	 * Assigned in the static initializer before any advice call, so the accessor can be used on
	 * the lines that follow that assignment.
	 */
	private static transient ACMRestLoggingAspect aspectInstance;
	private static JoinPoint.StaticPart getResourceTypeStaticPart;
	private static JoinPoint.StaticPart getClassNameStaticPart;
	private static JoinPoint.StaticPart getZipFileNameStaticPart;

	static {
		// preClinit runs first so the three static parts exist before any method can build a join
		// point from them.
		preClinit();
		aspectInstance = ACMRestLoggingAspect.ajc$createAspectInstance("com.ibm.casemgmt.rest.handlers.PageResourceHandler");
		// Before and after-returning advice bracket the class initialisation itself; both calls
		// depend on aspectInstance having been assigned on the line above.
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf()
				.ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$1$ee91c721();
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf()
				.ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$2$ee91c721();
	}

	@Override
	protected String getResourceType() {
		// The join point carries this instance as both the executing object and the target; no
		// arguments are recorded because the method takes none.
		JoinPoint point = Factory.makeJP(getResourceTypeStaticPart, this, this);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf()
				.ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(getResourceTypeStaticPart, point);
		String resourceType = "pages";
		// The after-returning advice receives the exact value about to be returned.
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf()
				.ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(resourceType, getResourceTypeStaticPart);
		return resourceType;
	}

	@Override
	protected String getClassName() {
		JoinPoint point = Factory.makeJP(getClassNameStaticPart, this, this);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf()
				.ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(getClassNameStaticPart, point);
		String className = "PageResourceHandler";
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf()
				.ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(className, getClassNameStaticPart);
		return className;
	}

	@Override
	protected String getZipFileName() {
		JoinPoint point = Factory.makeJP(getZipFileNameStaticPart, this, this);
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf()
				.ajc$before$com_ibm_aspectj_advices_ACMRestLoggingAspect$3$fc41e2d9(getZipFileNameStaticPart, point);
		String zipFileName = "PageResources.zip";
		ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf()
				.ajc$afterReturning$com_ibm_aspectj_advices_ACMRestLoggingAspect$4$fc41e2d9(zipFileName, getZipFileNameStaticPart);
		return zipFileName;
	}

	/**
	 * Returns the instance created in the static initializer; every advice call in this class goes
	 * through it.
	 */
	public static ACMRestLoggingAspect ajc$com_ibm_aspectj_advices_ACMRestLoggingAspect$localAspectOf() {
		return aspectInstance;
	}

	// Static join point descriptors used by the logging aspect
	private static void preClinit() {
		// Each signature records the modifier as a number string ("4" matches Modifier.PROTECTED),
		// the declaring type, empty parameter lists and a String return type.
		Factory factory = new Factory("PageResourceHandler.java", PageResourceHandler.class);
		getResourceTypeStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("4", "getResourceType", "com.ibm.casemgmt.rest.handlers.PageResourceHandler", "",
						"", "", "java.lang.String"), 25);
		getClassNameStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("4", "getClassName", "com.ibm.casemgmt.rest.handlers.PageResourceHandler", "", "",
						"", "java.lang.String"), 31);
		getZipFileNameStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("4", "getZipFileName", "com.ibm.casemgmt.rest.handlers.PageResourceHandler", "",
						"", "", "java.lang.String"), 37);
	}
}
