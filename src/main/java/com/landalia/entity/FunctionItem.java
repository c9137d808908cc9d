/*
 * Pairs an int array with an int type code through a constructor and plain accessors; the array is
 * stored and returned as the same reference, not copied.
 */
package com.landalia.entity;

public class FunctionItem {
    int[] imageSrc;
    int functionType;

    public FunctionItem(int[] imageSrc, int functionType) {
        this.imageSrc = imageSrc;
        this.functionType = functionType;
    }

    public int[] getImageSrc() {
        return imageSrc;
    }

    public void setImageSrc(int[] imageSrc) {
        this.imageSrc = imageSrc;
    }

    public int getFunctionType() {
        return functionType;
    }

    public void setFunctionType(int functionType) {
        this.functionType = functionType;
    }
}
