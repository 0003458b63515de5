package com.fc.testObject;

/**
 * One test case: a value for each parameter, indexed from 0.
 */
public interface TestCase {
    void set(int index, int value);

    int[] getData();
}
