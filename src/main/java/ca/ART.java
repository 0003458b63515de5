/*
 * Builds a covering array greedily: each round draws random candidate rows and keeps the one that
 * covers the most still-uncovered parameter-value combinations of the configured degree. The
 * coveredMark table and the unCovered count are shared state. getUncovered only reads the marks,
 * while process passes them to CoveringManage.setCover and stores the count it returns. main runs
 * one generation for a fixed eleven-parameter model and writes the rows to a file.
 */
package ca;

import com.fc.testObject.TestCase;
import com.fc.testObject.TestCaseImplement;
import com.fc.tuple.DealTupleOfIndex;
import com.fc.tuple.Tuple;

import interaction.CoveringManage;
import interaction.DataCenter;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ART {
    /**
     * Number of random candidates drawn per round in genCandidate.
     */
    public static final int CANNUM = 100;

    /**
     * One slot per combination index from DealTupleOfIndex; a zero slot is what getUncovered
     * counts as not yet covered.
     */
    public int coveredMark[];

    public Integer unCovered;

    public List<int[]> coveringArray = new ArrayList<int[]>();

    public DataCenter dataCenter;

    public DealTupleOfIndex DOI;

    public ART(DataCenter dataCenter) {
        coveredMark = new int[dataCenter.coveringArrayNum];
        unCovered = coveredMark.length;
        this.dataCenter = dataCenter;
        DOI = new DealTupleOfIndex(dataCenter);
    }

    public void init() {
    }

    public static void main(String[] args) {
        long start = System.currentTimeMillis();

        // args[0] is the output directory prefix, args[1] the degree (also appended to the path)
        // and args[2] the file number; for example "out/", "2", "5" writes out/2/5.txt.
        int degree = Integer.valueOf(args[1]);
        String path = args[0] + String.valueOf(degree) + "/";
        int[] param = { 3, 3, 3, 2, 8, 3, 3, 8, 3, 3, 2 };
        DataCenter dataCenter = new DataCenter(param, degree);
        int i = Integer.valueOf(args[2]);
        ART art = new ART(dataCenter);
        art.process();
        // The elapsed milliseconds include model setup and generation but not the file write.
        long time = System.currentTimeMillis() - start;
        System.out.print(time);

        String filename = path + String.valueOf(i) + ".txt";
        try (FileWriter fileWriter = new FileWriter(filename)) {
            for (int[] ii : art.coveringArray) {
                for (int j : ii) {
                    fileWriter.write(j + " ");
                }
                fileWriter.write("\r\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public int getUncovered(int[] testCase) {
        int tempCover = 0;
        TestCase testCaseForTuple = new TestCaseImplement(dataCenter.n);
        for (int i = 0; i < testCase.length; i++) {
            testCaseForTuple.set(i, testCase[i]);
        }
        // A tuple spanning every parameter index 0..n-1 with the row's values; its degree-sized
        // child tuples are all the combinations this row covers.
        Tuple tuple = new Tuple(testCase.length, testCaseForTuple);
        int[] indexset = new int[testCase.length];
        for (int i = 0; i < indexset.length; i++) {
            indexset[i] = i;
        }
        tuple.setParamIndex(indexset);
        List<Tuple> child = tuple.getChildTuplesByDegree(dataCenter.degree);

        for (Tuple ch : child) {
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

    public void print(List<int[]> array, int testcasei) {
        for (int[] i : array) {
            print(i);
        }
    }

    public TestCase select() {
        // pick the candidate that covers the most uncovered tuples
        TestCase result = null;
        int adap = 0;
        // Rounds repeat until some candidate covers at least one uncovered combination. Ties keep
        // the earlier candidate because the comparison is strict; for example, counts 3, 5, 5
        // select the first 5.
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
        // Each parameter i gets a uniform value in 0..param[i]-1, with no constraint check.
        Random r = new Random();
        int test[] = new int[dataCenter.n];
        for (int i = 0; i < test.length; i++)
            test[i] = r.nextInt(dataCenter.param[i]);
        TestCase testCase = new TestCaseImplement(test);
        return testCase;
    }
}
