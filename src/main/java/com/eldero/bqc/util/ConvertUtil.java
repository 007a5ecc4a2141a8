package com.eldero.bqc.util;

/** The bqc name of the shared unit conversions. */
public class ConvertUtil extends com.eldero.kuwei.util.ConvertUtil {
}
