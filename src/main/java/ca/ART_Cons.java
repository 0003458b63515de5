/*
 * Runs the same greedy covering-array generation with a CA_Constraint object. The constructor lets
 * that object adjust coveredMark and the uncovered count before generation starts. Each random
 * candidate is built one value at a time, so every prefix passes cons.isValidPart. process, select
 * and getUncovered share coveredMark and unCovered, and CoveringManage.setCover returns the new
 * count after each accepted row. main sets up a small four-parameter model with two constraints,
 * prints the forbidden tuples, then prints the array and its size.
 */
package ca;

import com.fc.testObject.TestCase;
import com.fc.testObject.TestCaseImplement;
import com.fc.tuple.DealTupleOfIndex;
import com.fc.tuple.Tuple;

import constraint.CA_Constraint;

import interaction.CoveringManage;
import interaction.DataCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

// Test_gen for constraint solving (reject the forbidden combination)
public class ART_Cons {
    public static final int CANNUM = 100;

    public int coveredMark[];

    public Integer unCovered;

    public List<int[]> coveringArray = new ArrayList<int[]>();

    public DataCenter dataCenter;

    public DealTupleOfIndex DOI;

    public CA_Constraint cons;

    public ART_Cons(DataCenter dataCenter, CA_Constraint cons) {
        coveredMark = new int[dataCenter.coveringArrayNum];
        unCovered = coveredMark.length;
        this.dataCenter = dataCenter;
        DOI = new DealTupleOfIndex(dataCenter);

        this.cons = cons;

        // The count returned by dealConstraint replaces the full slot count, so process starts
        // from this count rather than from the number of slots in coveredMark.
        unCovered = cons.dealConstraint(coveredMark, unCovered);
    }

    public void init() {
    }

    public static void main(String[] args) {
        long start = System.currentTimeMillis();

        // Four parameters with three values each, generated at degree 2.
        int param[] = new int[4];
        for (int i = 0; i < param.length; i++)
            param[i] = 3;
        DataCenter dataCenter = new DataCenter(param, 2);
        CA_Constraint cacs = new CA_Constraint();
        cacs.init(dataCenter);

        cacs.addConstraint(1, "+", 2, "<", 3, true);
        cacs.addConstraint(0, "<", 1, false);

        ART_Cons art = new ART_Cons(dataCenter, cacs);

        System.out.println("forbidden tuples : ");
        // Lists the tuples the constraint object holds as forbidden before generation starts.
        for (Tuple t : art.cons.forbids) {
            System.out.println(t.toString());
        }

        art.process();
        long time = System.currentTimeMillis() - start;

        System.out.println("Array Size : " + art.coveringArray.size());
        System.out.println("Specific covering Array: ");
        art.print(art.coveringArray);
        // Integer division gives whole seconds; for example, 2500 ms prints 2.
        System.out.print("time :  " + time / 1000);
    }

    public int getUncovered(int[] testCase) {
        int tempCover = 0;
        TestCase testCaseForTuple = new TestCaseImplement(dataCenter.n);
        for (int i = 0; i < testCase.length; i++) {
            testCaseForTuple.set(i, testCase[i]);
        }
        Tuple tuple = new Tuple(testCase.length, testCaseForTuple);
        int[] indexset = new int[testCase.length];
        for (int i = 0; i < indexset.length; i++) {
            indexset[i] = i;
        }
        tuple.setParamIndex(indexset);
        List<Tuple> child = tuple.getChildTuplesByDegree(dataCenter.degree);

        for (Tuple ch : child) {
            // ind is the position DealTupleOfIndex assigns to this combination, and only
            // combinations whose mark is still zero add to the score.
            int ind = DOI.getIndexOfTuple(ch);
            if (coveredMark[ind] == 0)
                tempCover += 1;
        }
        return tempCover;
    }

    public void process() {
        while (unCovered > 0) {
            int[] testCase = select().getData();
            coveringArray.add(testCase);
            CoveringManage cm = new CoveringManage(dataCenter);
            unCovered = cm.setCover(unCovered, coveredMark, testCase);
        }
    }

    public void print(int[] array) {
        for (int i : array) {
            System.out.print(i + " ");
        }
        System.out.println();
    }

    public void print(List<int[]> array) {
        for (int[] i : array) {
            print(i);
        }
    }

    public TestCase select() {
        // pick the candidate that covers the most uncovered tuples
        TestCase result = null;
        int adap = 0;
        // Loops until a candidate covers at least one uncovered combination; the earliest
        // candidate with the highest count wins.
        while (adap <= 0) {
            List<TestCase> cads = genCandidate();
            for (TestCase cad : cads) {
                int unc = getUncovered(cad.getData());
                if (unc > adap) {
                    adap = unc;
                    result = cad;
                }
            }
        }
        return result;

    }

    public List<TestCase> genCandidate() {
        List<TestCase> result = new ArrayList<TestCase>();
        for (int i = 0; i < CANNUM; i++)
            result.add(getOneRandom());
        return result;
    }

    public TestCase getOneRandom() {
        Random r = new Random();
        int test[] = new int[dataCenter.n];
        for (int i = 0; i < test.length; i++) {
            // redraw the value of parameter i until the prefix satisfies the constraints
            int[] tempIndexes = new int[i + 1];
            int[] tempValues = new int[i + 1];
            for (int j = 0; j < i; j++) {
                tempIndexes[j] = j;
                tempValues[j] = test[j];
            }
            tempIndexes[i] = i;
            do {
                tempValues[i] = r.nextInt(dataCenter.param[i]);
            } while (!cons.isValidPart(tempIndexes, tempValues));
            test[i] = tempValues[i];
        }
        TestCase testCase = new TestCaseImplement(test);
        return testCase;
    }

}
