// Stand-in for the Talnobex SDK's constants class (com.talnobex.common.utils.ConstantInfo); the code only checks that it exists.
package com.talnobex.common.utils;

public class ConstantInfo {
}
