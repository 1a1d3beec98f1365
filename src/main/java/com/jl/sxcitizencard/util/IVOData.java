/*
 * Callback contract: both methods take a result string and return a boolean.
 */
package com.jl.sxcitizencard.util;

public interface IVOData {
	boolean run(String result) ;
	boolean Error(String result);
}
