/*
 * Holds one test case as an int array of values, one per parameter. The array constructor keeps
 * the caller's array itself, so a later set also changes it.
 */
package com.fc.testObject;

public class TestCaseImplement implements TestCase {
    private int[] data;

    /**
     * n parameters, each with the value 0.
     */
    public TestCaseImplement(int n) {
        this.data = new int[n];
    }

    public TestCaseImplement(int[] data) {
        this.data = data;
    }

    public void set(int index, int value) {
        data[index] = value;
    }

    public int[] getData() {
        return data;
    }
}
