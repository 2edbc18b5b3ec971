/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.dallevex.activity;

public class Lead_page_New {}
