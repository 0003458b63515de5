/*
 * Names some parameters of a test case by index and reads their values from that case on each
 * call, so a tuple sees later changes to the case. getChildTuplesByDegree builds every sub-tuple
 * of a given size by recursing through addChildren, and each child shares this tuple's test case.
 * contains compares two tuples by parameter index and value.
 */
package com.fc.tuple;

import com.fc.testObject.TestCase;

import java.util.ArrayList;
import java.util.List;

/**
 * Some parameters of a test case together with the values the test case gives them.
 */
public class Tuple {
    private int[] paramIndex;

    private TestCase testCase;

    public Tuple(int degree, TestCase testCase) {
        // The index array starts as all zeros; callers give real indexes through setParamIndex
        // before using the tuple.
        this.paramIndex = new int[degree];
        this.testCase = testCase;
    }

    public void setParamIndex(int[] paramIndex) {
        this.paramIndex = paramIndex;
    }

    public int[] getParamIndex() {
        return paramIndex;
    }

    public int[] getParamValue() {
        int[] values = new int[paramIndex.length];
        for (int i = 0; i < values.length; i++) {
            // Each value is looked up through the shared test case by parameter index, so the
            // result follows any later set on that case.
            values[i] = testCase.getData()[paramIndex[i]];
        }
        return values;
    }

    public int getDegree() {
        return paramIndex.length;
    }

    /**
     * Every sub-tuple of degree parameters of this one, in lexicographic order of their positions.
     */
    public List<Tuple> getChildTuplesByDegree(int degree) {
        List<Tuple> children = new ArrayList<Tuple>();
        addChildren(children, new int[degree], 0, 0);
        return children;
    }

    /**
     * indexes is scratch space filled up to position filled. next is the first position of
     * paramIndex still allowed, which keeps chosen positions ascending and yields each subset
     * once.
     */
    private void addChildren(List<Tuple> children, int[] indexes, int filled, int next) {
        if (filled == indexes.length) {
            Tuple child = new Tuple(indexes.length, testCase);
            // The clone is needed because the whole recursion reuses one scratch array; without
            // it, every child would end up holding the last combination written.
            child.setParamIndex(indexes.clone());
            children.add(child);
            return;
        }
        // The upper bound leaves enough positions for the slots still empty. With 4 indexes and
        // degree 2, slot 0 runs over positions 0 to 2 (4 - 2 + 0).
        for (int i = next; i <= paramIndex.length - indexes.length + filled; i++) {
            indexes[filled] = paramIndex[i];
            addChildren(children, indexes, filled + 1, i + 1);
        }
    }

    /**
     * @return true when every parameter of t is in this tuple with the same value
     */
    public boolean contains(Tuple t) {
        int[] values = getParamValue();
        int[] otherValues = t.getParamValue();
        // A degree-0 t never enters this loop, so it is contained in any tuple.
        for (int i = 0; i < t.getDegree(); i++) {
            boolean found = false;
            for (int j = 0; j < paramIndex.length; j++) {
                if (paramIndex[j] == t.getParamIndex()[i] && values[j] == otherValues[i]) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        int[] values = getParamValue();
        for (int i = 0; i < paramIndex.length; i++) {
            result.append("P" + paramIndex[i] + ": " + values[i] + " ,");
        }
        return result.toString();
    }
}
