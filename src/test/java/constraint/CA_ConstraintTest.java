/*
 * Checks the constrained four-parameter model against brute force. All 81 rows are enumerated, and
 * those meeting both constraints supply the feasible pairs. The mains' printed output is captured
 * by swapping System.out, parsed with regular expressions and compared with that set. Other tests
 * build the same model directly to probe isValidPart and to check the text that test prints.
 */
package constraint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ca.ART;
import ca.ART_Cons;

import com.fc.testObject.TestCaseImplement;
import com.fc.tuple.Tuple;

import interaction.DataCenter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The model of the mains: four parameters of three values, P1+P2<3 and P0<P1.
 */
public class CA_ConstraintTest {
    private static boolean meets(int[] row) {
        // For example, 1 2 0 2 passes, but 1 2 1 2 fails because 2 + 1 is not below 3.
        return row[1] + row[2] < 3 && row[0] < row[1];
    }

    /** Every pair "i=v j=w" (i < j) that some full assignment meeting the constraints holds. */
    private static Set<String> feasiblePairs() {
        Set<String> pairs = new HashSet<String>();
        for (int code = 0; code < 81; code++) {
            // code is read as four base-3 digits with P0 most significant; code 50 gives 1 2 1 2.
            int[] row = { code / 27, code / 9 % 3, code / 3 % 3, code % 3 };
            if (meets(row)) {
                pairs.addAll(pairsOf(row));
            }
        }
        return pairs;
    }

    private static Set<String> pairsOf(int[] row) {
        Set<String> pairs = new HashSet<String>();
        for (int i = 0; i < row.length; i++) {
            for (int j = i + 1; j < row.length; j++) {
                pairs.add(i + "=" + row[i] + " " + j + "=" + row[j]);
            }
        }
        return pairs;
    }

    private static String output(Runnable job) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer));
        try {
            job.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    public void mainPrintsExactlyThePairsThatNoAssignmentHolds() {
        Set<String> printed = new HashSet<String>();
        // Matches the text Tuple.toString gives a two-parameter tuple, such as "P0: 2 ,P1: 0 ,".
        Matcher m = Pattern.compile("P(\\d+): (\\d+) ,P(\\d+): (\\d+) ,").matcher(
                output(() -> CA_Constraint.main(new String[0])));
        while (m.find()) {
            printed.add(m.group(1) + "=" + m.group(2) + " " + m.group(3) + "=" + m.group(4));
        }
        Set<String> infeasible = new HashSet<String>();
        for (int code = 0; code < 81; code++) {
            int[] row = { code / 27, code / 9 % 3, code / 3 % 3, code % 3 };
            infeasible.addAll(pairsOf(row));
        }
        // Leaves every pair that no feasible row holds. For example, any pair with P0=2 is
        // infeasible, since P0 < P1 would need P1 above 2, and so is any pair with P1=0.
        infeasible.removeAll(feasiblePairs());
        // Set equality checks both directions: no infeasible pair is missed and no feasible pair
        // is printed. Repeats in the output collapse.
        assertEquals(infeasible, printed);
    }

    @Test
    public void artConsRowsMeetTheConstraintsAndCoverEveryFeasiblePair() {
        String printed = output(() -> ART_Cons.main(new String[0]));
        // Only the text between the header and the time line is parsed, so other digits the main
        // prints are not read as rows.
        String rows = printed.substring(printed.indexOf("Specific covering Array: "), printed.indexOf("time :"));
        Set<String> covered = new HashSet<String>();
        // Single digits are enough because every value is below 3. Each row is four digits, each
        // followed by a space.
        Matcher m = Pattern.compile("(\\d) (\\d) (\\d) (\\d) ").matcher(rows);
        int count = 0;
        while (m.find()) {
            int[] row = new int[4];
            for (int i = 0; i < 4; i++) {
                row[i] = Integer.parseInt(m.group(i + 1));
            }
            assertTrue(meets(row));
            covered.addAll(pairsOf(row));
            count++;
        }
        assertTrue(printed.contains("Array Size : " + count));
        // Each row has already passed meets, so covered cannot hold an infeasible pair. Equality
        // therefore means every feasible pair is reached.
        assertEquals(feasiblePairs(), covered);
    }

    private static CA_Constraint mainModel() {
        int[] param = { 3, 3, 3, 3 };
        CA_Constraint cacs = new CA_Constraint();
        cacs.init(new DataCenter(param, 2));
        cacs.addConstraint(1, "+", 2, "<", 3, true);
        cacs.addConstraint(0, "<", 1, false);
        return cacs;
    }

    @Test
    public void isValidPartRejectsATupleHoldingAForbiddenOne() {
        CA_Constraint cacs = mainModel();
        ART art = new ART(cacs.dataCenter);
        // An ART built over the same DataCenter supplies the mark array and its length to
        // dealConstraint before isValidPart is asked.
        cacs.dealConstraint(art.coveredMark, art.coveredMark.length);
        int[] indexes = { 0, 1, 2, 3 };
        Tuple valid = new Tuple(4, new TestCaseImplement(new int[] { 1, 2, 0, 2 }));
        valid.setParamIndex(indexes);
        assertTrue(cacs.isValidPart(valid));
        // P0=1 with P1=2 can hold, but P2 must then be 0.
        Tuple invalid = new Tuple(4, new TestCaseImplement(new int[] { 1, 2, 1, 2 }));
        invalid.setParamIndex(indexes);
        assertFalse(cacs.isValidPart(invalid));
    }

    @Test
    public void testPrintsTheSolutionsHoldingTheFirstAndLastTuples() {
        CA_Constraint cacs = new CA_Constraint();
        // No constraint is added here, unlike mainModel.
        cacs.init(new DataCenter(new int[] { 3, 3, 3, 3 }, 2));
        String printed = output(cacs::test);
        // The expected text is two numbered solutions. Both have P0 and P1 at 0 and P2 at 2, and
        // they differ only in P3. Removing \r lets line endings from any platform compare equal.
        assertEquals("1\nP0: Q_0 = 0 ,P1: Q_1 = 0 ,P2: Q_2 = 2 ,P3: Q_3 = 2 ,\n"
                + "2\nP0: Q_0 = 0 ,P1: Q_1 = 0 ,P2: Q_2 = 2 ,P3: Q_3 = 1 ,\n",
                printed.replace("\r", ""));
    }
}
