/*
 * Tests the tuple layer and its numbering on small models. It checks the order of sub-tuples and
 * how contains matches them. It checks that DealTupleOfIndex maps 0 to coveringArrayNum - 1
 * one-to-one onto tuples and back. It also checks that CoveringManage.setCover counts only pairs
 * not flagged before.
 */
package interaction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fc.testObject.TestCaseImplement;
import com.fc.tuple.DealTupleOfIndex;
import com.fc.tuple.Tuple;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class TupleIndexTest {
    /**
     * Values are read from row by parameter index, so row must reach past the largest index in
     * indexes.
     */
    private static Tuple tuple(int[] indexes, int[] row) {
        Tuple tuple = new Tuple(indexes.length, new TestCaseImplement(row));
        tuple.setParamIndex(indexes);
        return tuple;
    }

    @Test
    public void childrenAreEverySubsetInOrderAndContainIsBySameParameterAndValue() {
        // Each value differs from its own index, so a child reading the wrong slot would show up.
        int[] row = { 5, 6, 7, 8, 9 };
        Tuple t = tuple(new int[] { 0, 2, 3, 4 }, row);
        List<Tuple> children = t.getChildTuplesByDegree(2);
        // These are all C(4,2) = 6 pairs of t's indexes in lexicographic order; parameter 1 never
        // appears because t skips it.
        int[][] expected = { { 0, 2 }, { 0, 3 }, { 0, 4 }, { 2, 3 }, { 2, 4 }, { 3, 4 } };
        assertEquals(expected.length, children.size());
        for (int i = 0; i < expected.length; i++) {
            assertArrayEquals(expected[i], children.get(i).getParamIndex());
            assertArrayEquals(new int[] { row[expected[i][0]], row[expected[i][1]] },
                    children.get(i).getParamValue());
            assertTrue(t.contains(children.get(i)));
        }
        // Parameter 1 is not in t; parameter 2 is, with another value.
        assertFalse(t.contains(tuple(new int[] { 0, 1 }, row)));
        assertFalse(t.contains(tuple(new int[] { 0, 2 }, new int[] { 5, 6, 0, 8, 9 })));
    }

    @Test
    public void numberingIsOneToOneBothWays() {
        DataCenter dataCenter = new DataCenter(new int[] { 2, 3, 4, 2, 5 }, 3);
        DealTupleOfIndex doi = new DealTupleOfIndex(dataCenter);
        Set<String> seen = new HashSet<String>();
        for (int i = 0; i < dataCenter.coveringArrayNum; i++) {
            Tuple t = doi.getTupleFromIndex(i);
            assertEquals(3, t.getDegree());
            int[] indexes = t.getParamIndex();
            assertTrue(indexes[0] < indexes[1] && indexes[1] < indexes[2]);
            for (int k = 0; k < 3; k++) {
                assertTrue(t.getParamValue()[k] < dataCenter.param[indexes[k]]);
            }
            // The key is the parameters and their values, so two numbers giving the same tuple
            // would fail this add.
            assertTrue(seen.add(t.toString()));
            // A tuple standing on a whole row is numbered the same.
            int[] row = new int[5];
            // Parameters outside the tuple stay 0, so the number can depend only on the tuple's
            // own indexes and values.
            for (int k = 0; k < 3; k++) {
                row[indexes[k]] = t.getParamValue()[k];
            }
            // Here the tuple reads from a separate full-length row, unlike the fresh test case
            // that getTupleFromIndex builds.
            assertEquals(i, doi.getIndexOfTuple(tuple(indexes, row)));
        }
        // Every set of three parameters, every value of each.
        int all = 0;
        int[] p = dataCenter.param;
        for (int a = 0; a < 5; a++)
            for (int b = a + 1; b < 5; b++)
                for (int c = b + 1; c < 5; c++)
                    all += p[a] * p[b] * p[c];
        // For 2, 3, 4, 2, 5 the ten triples sum to 296, the same recurrence DataCenter uses for
        // coveringArrayNum. 296 distinct tuples means every number gave a different tuple.
        assertEquals(all, seen.size());
    }

    @Test
    public void setCoverCountsOnlyTuplesNotYetCovered() {
        DataCenter dataCenter = new DataCenter(new int[] { 2, 3, 2, 2 }, 2);
        CoveringManage cm = new CoveringManage(dataCenter);
        // For 2, 3, 2, 2 the six pairs of parameters give 6 + 4 + 4 + 6 + 6 + 4 = 30 flags, all 0
        // at first.
        int[] coveredMark = new int[dataCenter.coveringArrayNum];
        Integer unCovered = cm.setCover(coveredMark.length, coveredMark, new int[] { 0, 0, 0, 0 });
        // A row of four parameters holds C(4,2) = 6 pairs, all new here: 30 - 6 = 24.
        assertEquals(coveredMark.length - 6, (int) unCovered);
        // Shares the pairs of parameters 0, 2 and 3 with the first row: three new pairs.
        unCovered = cm.setCover(unCovered, coveredMark, new int[] { 0, 1, 0, 0 });
        // 24 - 3 = 21, which is 30 - 9.
        assertEquals(coveredMark.length - 9, (int) unCovered);
        int marked = 0;
        for (int mark : coveredMark) {
            marked += mark;
        }
        // Each newly covered pair raises its flag once, so the flags sum to the 9 counted.
        assertEquals(9, marked);
    }
}
