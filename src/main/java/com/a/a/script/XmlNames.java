/*
 * An empty final class with no fields or methods.
 */
package com.a.a.script;

public final class XmlNames
   {
   }
