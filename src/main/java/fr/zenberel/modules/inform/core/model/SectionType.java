/*
 * Names the three sections an issue form can show.
 */
package fr.zenberel.modules.inform.core.model;

public enum  SectionType {
	PHOTO,
	ADDRESS,
	DESCRIPTION
}
