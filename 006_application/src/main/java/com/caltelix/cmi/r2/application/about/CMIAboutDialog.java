/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.caltelix.cmi.r2.application.about;

public class CMIAboutDialog
{

}
