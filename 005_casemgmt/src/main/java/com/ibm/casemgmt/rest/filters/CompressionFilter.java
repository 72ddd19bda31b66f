package com.ibm.casemgmt.rest.filters;

import com.ibm.aspectj.advices.ACMRestLogging;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet filter to compress JSON output if the call request indicates the support the compressed output
 */
@ACMRestLogging // annotate that we want local logging
public class CompressionFilter implements Filter {

	private final String INIT_PARAM_EXCLUDE_PATH_PATTERNS = "excludePathPatterns";
	private String excludePathPatterns;
	
    /**
     * Default constructor. 
     */
    public CompressionFilter() {
    }
    

	/**
	 * @see Filter#destroy()
	 */
    @ACMRestLogging // this entry and exit will be logged
	public void destroy() {
	}

	/**
	 * @see Filter#doFilter(ServletRequest, ServletResponse, FilterChain)
	 */
    @ACMRestLogging // this entry and exit will be logged

    public void doFilter(ServletRequest request, ServletResponse response, 
                         FilterChain chain) throws IOException, ServletException {
    	
    	// Non-HTTP requests skip this block and reach the plain chain call at the end, never
    	// compressed.
    	if (request instanceof HttpServletRequest) {
    		HttpServletRequest httpRequest = (HttpServletRequest)request;

    		boolean skipCompression = false;
    		//If response should not be compressed
    		if(excludePathPatterns!=null){
    			String reqUri = ((HttpServletRequest)request).getRequestURI();
    	
    	    	// The init parameter is one literal substring, not a pattern list: a value of
    	    	// "/export" excludes "/rest/export/file" and any other URI containing it.
    	    	if(reqUri.indexOf(excludePathPatterns)>=0){
    	    		skipCompression = true;
    	    	}
    		}

    		
    	    
    		if(!skipCompression){
    			HttpServletResponse httpResponse = (HttpServletResponse)response;
    			String encoding = httpRequest.getHeader("Accept-encoding");
    		
    			// This is a plain case-sensitive substring test on the header value, so "gzip,
    			// deflate" qualifies; without gzip, control falls to the final uncompressed chain
    			// call.
    			if ((encoding != null) && (encoding.indexOf("gzip") != -1)) {
    				CompressedResponseWrapper wrappingResponse = new CompressedResponseWrapper(httpResponse);
    				chain.doFilter(httpRequest, wrappingResponse);
    				// This runs only after downstream output is written. The return keeps the
    				// chain from running a second time below.
    				wrappingResponse.finishResponse();
    				return;
    			}
    		}
    		else {
    			chain.doFilter(request, response);

    			// The return stops a second chain call at the end of the method.
    			return;
    		}
    	}
    	
    	chain.doFilter(request, response);
	}

	/**
	 * @see Filter#init(FilterConfig)
	 */
    @ACMRestLogging // this entry and exit will be logged

	public void init(FilterConfig filterconfig) throws ServletException {
		// This is null when the parameter is absent, which turns off path exclusion.
		excludePathPatterns = filterconfig.getInitParameter(INIT_PARAM_EXCLUDE_PATH_PATTERNS);

	}

}
