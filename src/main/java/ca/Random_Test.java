/*
 * Draws a fixed number of unconstrained random rows for the same eleven-parameter model, with no
 * greedy selection. process only fills coveringArray. main times that step, then applies
 * CoveringManage.setCover to each row to update coveredMark and unCovered, and writes the rows to
 * a file.
 */
package ca;

import com.fc.testObject.TestCase;
import com.fc.testObject.TestCaseImplement;
import com.fc.tuple.DealTupleOfIndex;

import interaction.CoveringManage;
import interaction.DataCenter;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

// random generation of a fixed number of test cases
public class Random_Test {
    public static long start;
    /**
     * Target row count, read from args[3]; process stops once coveringArray holds this many rows
     * and adds none if it is zero or negative.
     */
    public Integer testcase_number;

    public int coveredMark[];

    public Integer unCovered;

    public List<int[]> coveringArray = new ArrayList<int[]>();

    public DataCenter dataCenter;

    public DealTupleOfIndex DOI;

    public Random_Test(DataCenter dataCenter, Integer temp_testcase_number) {
        coveredMark = new int[dataCenter.coveringArrayNum];
        unCovered = coveredMark.length;
        this.dataCenter = dataCenter;
        DOI = new DealTupleOfIndex(dataCenter);
        testcase_number = temp_testcase_number;
    }

    public static void main(String[] args) {
        start = System.currentTimeMillis();

        int degree = Integer.valueOf(args[1]);
        String path = args[0] + String.valueOf(degree) + "/";
        int[] param = { 3, 3, 3, 2, 8, 3, 3, 8, 3, 3, 2 };
        DataCenter dataCenter = new DataCenter(param, degree);
        int i = Integer.valueOf(args[2]);
        // args[0] is the path prefix, args[1] the degree, args[2] the file number and args[3] the
        // row count.
        Random_Test art = new Random_Test(dataCenter,Integer.valueOf(args[3]));
        art.process();
        long time = System.currentTimeMillis() - start;


        System.out.print(time);
        // Coverage is tallied after the time is taken, so the printed milliseconds cover only
        // setup and random generation.
        for (int[] temptestcase : art.coveringArray) {
            CoveringManage cm = new CoveringManage(dataCenter);
            art.unCovered = cm.setCover(art.unCovered, art.coveredMark, temptestcase);
        }

        String filename = path+String.valueOf(i)+".txt";
        try (FileWriter fileWriter = new FileWriter(filename)) {
            for (int[] ii : art.coveringArray) {
                for (int j : ii) {
                    fileWriter.write(j+" ");
                }
                fileWriter.write("\r\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int count_cover(int degree, int param) {
        int result = 0;
        return result;
    }

    public void process() {
        while (coveringArray.size() < testcase_number) {
            int[] testCase = getOneRandom().getData();
            coveringArray.add(testCase);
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

    public TestCase getOneRandom() {
        Random r = new Random();
        int test[] = new int[dataCenter.n];
        // Each parameter gets a uniform value in 0..param[i]-1; duplicate rows are possible
        // because nothing compares them.
        for (int i = 0; i < test.length; i++)
            test[i] = r.nextInt(dataCenter.param[i]);
        TestCase testCase = new TestCaseImplement(test);
        return testCase;
    }
}
