/*
 * Generates a covering array under constraints, taking candidates either from constrained random
 * sampling or from follow-up rows that MetaRelation derives from a row already in the array. Each
 * round of select flips a fair coin. On false, or while the array is empty, it draws 100 random
 * candidates; otherwise genCandidate2 applies every stored relation to one random existing row. As
 * in the other generators, getUncovered scores candidates against coveredMark and
 * CoveringManage.setCover returns the uncovered count after each accepted row. The static
 * solve_result array collects statistics, and main prints it after writing the array.
 */
package ca;

import com.fc.testObject.TestCase;
import com.fc.testObject.TestCaseImplement;
import com.fc.tuple.DealTupleOfIndex;
import com.fc.tuple.Tuple;

import constraint.CA_Constraint;

import interaction.CoveringManage;
import interaction.DataCenter;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import metaMorphic.MetaRelation;

import org.chocosolver.solver.constraints.Constraint;

// constraint solving with MR (follow-up cases as candidates)
public class ART_Cons_MR {
    public static final int CANNUM = 100;

    public int coveredMark[];

    public Integer unCovered;

    /**
     * The array is static, so every instance shares it, and the constructor zeroes all four slots,
     * which discards counts from any earlier instance. genCandidate2 hands the whole array to
     * genCandidateOnes; only slot 0 is changed in this class.
     */
    public static Integer[] solve_result = new Integer[4]; // follow-up generation statistics; [0] counts generation attempts

    public List<int[]> coveringArray = new ArrayList<int[]>();

    public DataCenter dataCenter;

    public DealTupleOfIndex DOI;

    public CA_Constraint cons;

    public MetaRelation metaRelation;


    public ART_Cons_MR(DataCenter dataCenter, CA_Constraint cons, MetaRelation metaRelation) {
        coveredMark = new int[dataCenter.coveringArrayNum];
        unCovered = coveredMark.length;
        this.dataCenter = dataCenter;
        DOI = new DealTupleOfIndex(dataCenter);

        this.cons = cons;

        unCovered = cons.dealConstraint(coveredMark, unCovered);

        this.metaRelation = metaRelation;

        // initial solve_result
        solve_result[0] = 0;
        solve_result[1] = 0;
        solve_result[2] = 0;
        solve_result[3] = 0;
    }

    public void init() {
    }

    public static void main(String[] args) {
        long start = System.currentTimeMillis();

        int degree = Integer.valueOf(args[1]);
        String path = args[0] + String.valueOf(degree) + "/";
        int[] param = { 3, 3, 3, 2, 8, 3, 3, 8, 3, 3, 2 };
        DataCenter dataCenter = new DataCenter(param, degree);


        CA_Constraint cacs = new CA_Constraint();
        cacs.init(dataCenter);


        MetaRelation metaRelation = new MetaRelation(cacs);
        // Each relation is an array of Constraint parts. For the eleven parameters, slots 0 to 10
        // hold one addMrPart_1 part per parameter, and the extra slots 11 to 13 hold
        // addMrPart_forFollowValue parts. Slot 8 is filled separately, with 1 here and -1 in mr1,
        // which is the only difference between the two relations.
        Constraint[] mr = new Constraint[param.length + 3];
		
		for (int i = 0; i < mr.length - 3; i ++) {
			if (i != 8) 
			mr[i] = metaRelation.addMrPart_1(i, "-", i, "=", 0);   // 减法
	        }
		mr[8] = metaRelation.addMrPart_1(8, "-", 8, "=", 1);		
		mr[11] = metaRelation.addMrPart_forFollowValue(3, "=", 1);
		mr[12] = metaRelation.addMrPart_forFollowValue(4, "=", 0);       
		mr[13] = metaRelation.addMrPart_forFollowValue(2, ">", 0);
		metaRelation.addMR(mr);
		
		Constraint[] mr1 = new Constraint[param.length + 3];	
		for (int i = 0; i < mr1.length - 3; i ++) {
			if (i != 8)
			mr1[i] = metaRelation.addMrPart_1(i, "-", i, "=", 0);   // 减法
	        }
		mr1[8] = metaRelation.addMrPart_1(8, "-", 8, "=", -1);		
		mr1[11] = metaRelation.addMrPart_forFollowValue(3, "=", 1);
		mr1[12] = metaRelation.addMrPart_forFollowValue(4, "=", 0);       
		mr1[13] = metaRelation.addMrPart_forFollowValue(2, ">", 0);
		metaRelation.addMR(mr1);
		
		// These relations are seven slots longer. Slots 0 to 10 again hold per-parameter parts,
		// with an addMrPart_forSourceValue part for parameter 1 and a separate addMrPart_1 part
		// for parameter 2. Slots 11 to 17 hold seven follow-value parts. mr3 differs from mr2 only
		// in the constants for parameters 1 and 2 and in the follow value of parameter 1.
		Constraint[] mr2 = new Constraint[param.length + 7];

		for (int i = 0; i < mr2.length - 7; i ++) {
			if (i != 1 && i != 2)
			mr2[i] = metaRelation.addMrPart_1(i, "-", i, "=", 0);   
	        }
		mr2[1] = metaRelation.addMrPart_forSourceValue(1, "=", 2); 
		mr2[2] = metaRelation.addMrPart_1(2, "-", 2, "=", -1);			 
		mr2[11] = metaRelation.addMrPart_forFollowValue(0, "=", 1);  
		mr2[12] = metaRelation.addMrPart_forFollowValue(1, "=", 1);       
		mr2[13] = metaRelation.addMrPart_forFollowValue(3, "=", 1);
		mr2[14] = metaRelation.addMrPart_forFollowValue(4, "=", 6);
		mr2[15] = metaRelation.addMrPart_forFollowValue(7, "=", 0);
		mr2[16] = metaRelation.addMrPart_forFollowValue(5, ">", 0);
		mr2[17] = metaRelation.addMrPart_forFollowValue(6, ">", 0);
		metaRelation.addMR(mr2);
		
		Constraint[] mr3 = new Constraint[param.length + 7];

		for (int i = 0; i < mr3.length - 7; i ++) {
			if (i != 1 && i != 2)
			mr3[i] = metaRelation.addMrPart_1(i, "-", i, "=", 0);   // 减法
	        }
		mr3[1] = metaRelation.addMrPart_forSourceValue(1, "=", 1);
		mr3[2] = metaRelation.addMrPart_1(2, "-", 2, "=", 1);
		mr3[11] = metaRelation.addMrPart_forFollowValue(0, "=", 1);  
		mr3[12] = metaRelation.addMrPart_forFollowValue(1, "=", 2);       
		mr3[13] = metaRelation.addMrPart_forFollowValue(3, "=", 1);
		mr3[14] = metaRelation.addMrPart_forFollowValue(4, "=", 6);
		mr3[15] = metaRelation.addMrPart_forFollowValue(7, "=", 0);
		mr3[16] = metaRelation.addMrPart_forFollowValue(5, ">", 0);
		mr3[17] = metaRelation.addMrPart_forFollowValue(6, ">", 0);
		metaRelation.addMR(mr3);

        int i = Integer.valueOf(args[2]);

        // The constructor resets solve_result, so the printed statistics come only from this run's
        // generation.
        ART_Cons_MR art = new ART_Cons_MR(dataCenter, cacs, metaRelation);
        art.process();

        long time = System.currentTimeMillis() - start;
        System.out.print(time);
        String filename = path+String.valueOf(i)+".txt";
        try (FileWriter fileWriter = new FileWriter(filename)) {
            for (int[] i1 : art.coveringArray) {
                for (int j : i1) {
                    fileWriter.write(j+" ");
                }
                fileWriter.write("\r\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // After the elapsed milliseconds, the four statistic slots are printed on the same line,
        // each preceded by a space.
        for (int ii = 0;ii < 4; ii++) {
		    System.out.print(" " + solve_result[ii]);
        }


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
        // stop bounds the rounds: round 1001 raises it to 1001, which exceeds 1000, so the loop
        // breaks even if no candidate covered anything.
        int stop = 0;
        while (adap <= 0) {
            List<TestCase> cads = null;
            boolean rou = roulette(1,2);
            // Follow-up generation needs a source row, so an empty array always uses random
            // candidates; otherwise follow-ups are used with probability 1/2.
            if (rou && coveringArray.size() != 0) {
                cads = genCandidate2();
            }
            else {
                cads = genCandidate();
            }

            for (TestCase cad : cads) {
                int unc = getUncovered(cad.getData());
                if (unc > adap) {
                    adap = unc;
                    result = cad;
                }
            }
            // When no candidate in this round covers anything, the first one is kept so a break
            // returns a row instead of null. cads is never empty here: genCandidate yields CANNUM
            // rows, and genCandidate2 falls back to it when it finds no follow-up.
            if (adap == 0) {
                result = cads.get(0);
            }
            stop ++;
            if (stop > 1000) {
                break;
            }
        }
        return result;
    }

    public boolean roulette(int i, int j) {
        // 返回true的概率为 i / j
        Random r = new Random();
        // For roulette(1, 2), k is 0 or 1 and only 0 returns true.
        int k = r.nextInt(j);
        if (k < i)
            return true;
        return false;
    }

    public List<TestCase> genCandidate() {
        List<TestCase> result = new ArrayList<TestCase>();
        for (int i = 0; i < CANNUM; i++)
            result.add(getOneRandom());
        return result;
    }

    public List<TestCase> genCandidate2() {
        // follow-up cases of a randomly selected case of the array
        Random r = new Random();
        // The source is drawn uniformly from the rows accepted so far; select calls this only when
        // at least one exists, which nextInt needs for a positive bound.
        int randomIndex = r.nextInt(coveringArray.size());
        int[] source = coveringArray.get(randomIndex);
        Constraint[][] mr = new Constraint[metaRelation.MR.size()][];
        for (int i = 0; i < metaRelation.MR.size(); i ++) {
            mr[i] = metaRelation.MR.get(i);
        }

        List<TestCase> result = new ArrayList<TestCase>();

        List<int[]> follows = new ArrayList<int[]>();


        for (int i = 0; i < metaRelation.MR.size(); i ++) {
            // Every stored relation is tried against the same source, and a null result is
            // skipped. Slot 0 grows once per relation whether or not follow-ups came back, so with
            // the four relations from main each call adds 4.
            List<int[]> tempfollows = metaRelation.genCandidateOnes(source, mr[i], solve_result);
            solve_result[0] ++;
            if (tempfollows == null) continue;
            follows.addAll(tempfollows);
        }

        if (follows.size() > 0) {
            // The number of candidates here equals the number of follow-ups found, which can
            // differ from CANNUM.
            for (int[] f : follows) {
                TestCase t = new TestCaseImplement(f);
                result.add(t);
            }
        } else {
            // no follow-up case: fall back to random candidates
            result = genCandidate();
        }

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
