/*
 * Adapts a solution-type object from the sdf schema to an API with its own BUILTIN/CUSTOM icon
 * kind and an icon URI. Every setter writes straight through to the wrapped object and every
 * getter reads back from it, so no icon state is held here. Both enum mappings turn null into
 * null, so an unset icon type reads back as null.
 */
package com.ibm.casemgmt.api.admin.define;

import com.ibm.xmlns.prod.ecm.acm.sdf.ContentType;
import com.ibm.xmlns.prod.ecm.acm.sdf.EnumIconType;
import com.ibm.xmlns.prod.ecm.acm.sdf.SolutionType;

public final class IconDefinition {
	
//	IconType
	
	public enum IconType {
		BUILTIN,
		CUSTOM
	}
	
	//	IconDefinition
	
	private final SolutionType solType;
	
	static IconDefinition wrapSdfIcon (
			SolutionType solType) {
		IconDefinition wrappedDef = new IconDefinition(
				solType);
		
		return wrappedDef;
	}

	private IconDefinition (
			SolutionType solType) {
	    this.solType = solType;
	}
	
	public void setType(IconType iconType) {
		EnumIconType sdfIconType = sdfIconTypeFromAPIIconType(iconType);
		solType.setIconType(sdfIconType);
	}
	
	public IconType getIconType() {
		return apiIconTypeFromSdfIconType(solType.getIconType());
	}

	/**
	 * A null uri removes the icon element entirely instead of storing an element with a null uri;
	 * getUri returns null in both cases.
	 */
	public void setURI(String uri) {
		ContentType ct = null;
		if(uri != null) {
			ct = new ContentType();
			ct.setUri(uri);
		}
		solType.setIcon(ct);
	}

	public String getUri() {
		String uri = null;
		if(solType.getIcon() != null) {
			uri = solType.getIcon().getUri();
		}
		return uri;
	}
	
	void prepareToWriteStreams () {
	}
	
	/**
	 * Maps each API constant to the sdf constant of the same name; the else branch is reached only
	 * if IconType gains a constant that has no mapping here.
	 */
	private EnumIconType sdfIconTypeFromAPIIconType(IconType iconType) {
		EnumIconType sdfIconType = null;
		if(iconType != null) {
			if(iconType == IconType.BUILTIN) {
				sdfIconType = EnumIconType.BUILTIN;
			} else if(iconType == IconType.CUSTOM) {
				sdfIconType = EnumIconType.CUSTOM;
			} else {
				throw new IllegalStateException();
			}
		}
		return sdfIconType;
	}
	
	private IconType apiIconTypeFromSdfIconType(EnumIconType sdfIconType) {
		IconType apiIconType = null;
		if(sdfIconType != null) {
			if(sdfIconType == EnumIconType.BUILTIN) {
				apiIconType = IconType.BUILTIN;
			} else if(sdfIconType == EnumIconType.CUSTOM) {
				apiIconType = IconType.CUSTOM;
			} else {
				throw new IllegalStateException();
			}
		}
		return apiIconType;
	}
}
