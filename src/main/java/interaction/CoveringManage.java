/*
 * Keeps a flag array, numbered by DealTupleOfIndex, of which degree-way tuples are covered.
 * setCover treats a whole test case as one tuple over all its parameters and takes each degree-way
 * sub-tuple. It raises that tuple's flag from 0 to 1, so each newly covered tuple is counted once.
 */
package interaction;

import com.fc.testObject.TestCaseImplement;
import com.fc.tuple.DealTupleOfIndex;
import com.fc.tuple.Tuple;

/**
 * Marks the degree-way tuples that a test case covers.
 */
public class CoveringManage {
    private DataCenter dataCenter;

    private DealTupleOfIndex DOI;

    public CoveringManage(DataCenter dataCenter) {
        this.dataCenter = dataCenter;
        this.DOI = new DealTupleOfIndex(dataCenter);
    }

    /**
     * @return unCovered less the tuples of testCase that were still marked 0
     */
    public Integer setCover(Integer unCovered, int[] coveredMark, int[] testCase) {
        Tuple tuple = new Tuple(testCase.length, new TestCaseImplement(testCase));
        int[] indexset = new int[testCase.length];
        for (int i = 0; i < indexset.length; i++) {
            indexset[i] = i;
        }
        tuple.setParamIndex(indexset);
        for (Tuple child : tuple.getChildTuplesByDegree(dataCenter.degree)) {
            int ind = DOI.getIndexOfTuple(child);
            // A flag that is already 1 is left alone, so passing the same row twice leaves
            // unCovered unchanged.
            if (coveredMark[ind] == 0) {
                coveredMark[ind] = 1;
                unCovered--;
            }
        }
        return unCovered;
    }
}
