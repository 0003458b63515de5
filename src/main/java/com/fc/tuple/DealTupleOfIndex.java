package com.fc.tuple;

import com.fc.testObject.TestCaseImplement;

import interaction.DataCenter;

import java.util.Arrays;
import java.util.List;

/**
 * Numbers all degree-way tuples from 0 to coveringArrayNum - 1. The sets of parameters come in
 * lexicographic order, and within one set the values count like digits, the last parameter
 * fastest.
 */
public class DealTupleOfIndex {
    private DataCenter dataCenter;

    /**
     * Every set of degree parameters, indexes ascending, in lexicographic order.
     */
    private List<Tuple> paramSets;

    /**
     * offsets[r] is the number of the first tuple of paramSets.get(r); the last entry is the total.
     */
    private int[] offsets;

    public DealTupleOfIndex(DataCenter dataCenter) {
        this.dataCenter = dataCenter;
        Tuple all = new Tuple(dataCenter.n, new TestCaseImplement(dataCenter.n));
        int[] indexes = new int[dataCenter.n];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = i;
        }
        all.setParamIndex(indexes);
        paramSets = all.getChildTuplesByDegree(dataCenter.degree);
        offsets = new int[paramSets.size() + 1];
        for (int r = 0; r < paramSets.size(); r++) {
            int count = 1;
            for (int index : paramSets.get(r).getParamIndex()) {
                count *= dataCenter.param[index];
            }
            offsets[r + 1] = offsets[r] + count;
        }
    }

    public int getIndexOfTuple(Tuple tuple) {
        int[] indexes = tuple.getParamIndex();
        int[] values = tuple.getParamValue();
        // The rank of the parameter set: the sets that start like it but take a smaller index at
        // position i are counted by a binomial coefficient for each smaller index.
        int rank = 0;
        int next = 0;
        int valueIndex = 0;
        for (int i = 0; i < indexes.length; i++) {
            for (int p = next; p < indexes[i]; p++) {
                rank += binomial(dataCenter.n - p - 1, indexes.length - i - 1);
            }
            next = indexes[i] + 1;
            valueIndex = valueIndex * dataCenter.param[indexes[i]] + values[i];
        }
        return offsets[rank] + valueIndex;
    }

    public Tuple getTupleFromIndex(int index) {
        int rank = Arrays.binarySearch(offsets, index);
        if (rank < 0) {
            rank = -rank - 2;
        }
        int[] indexes = paramSets.get(rank).getParamIndex().clone();
        TestCaseImplement testCase = new TestCaseImplement(dataCenter.n);
        int valueIndex = index - offsets[rank];
        for (int i = indexes.length - 1; i >= 0; i--) {
            testCase.set(indexes[i], valueIndex % dataCenter.param[indexes[i]]);
            valueIndex /= dataCenter.param[indexes[i]];
        }
        Tuple tuple = new Tuple(indexes.length, testCase);
        tuple.setParamIndex(indexes);
        return tuple;
    }

    private static int binomial(int n, int k) {
        long result = 1;
        for (int i = 1; i <= k; i++) {
            result = result * (n - k + i) / i;
        }
        return (int) result;
    }
}
