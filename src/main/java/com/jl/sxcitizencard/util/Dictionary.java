/*
 * Declares an empty public class with no fields or methods.
 */
package com.jl.sxcitizencard.util;

public class Dictionary {
}
