/*
 * Each test runs a main with the path of a temporary folder plus string arguments. It then reads a
 * text file under the folder's 2 subfolder, checking each value against its parameter's range. For
 * two of the mains it also checks that every value pair of every two parameters appears somewhere
 * in the rows.
 */
package ca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the mains on their model of 11 parameters and reads the files they write.
 */
public class CoveringArrayTest {
    private static final int[] PARAM = { 3, 3, 3, 2, 8, 3, 3, 8, 3, 3, 2 };

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String dir() throws IOException {
        // The subfolder 2 is created before the main runs, and the root path is handed over with a
        // trailing slash.
        folder.newFolder("2");
        return folder.getRoot().getPath() + "/";
    }

    private List<int[]> rows(String name) throws IOException {
        List<int[]> rows = new ArrayList<int[]>();
        for (String line : Files.readAllLines(new File(folder.getRoot(), "2/" + name).toPath())) {
            // Lines are trimmed, then split on single spaces. Column i is range-checked against
            // PARAM[i].
            String[] values = line.trim().split(" ");
            int[] row = new int[values.length];
            for (int i = 0; i < row.length; i++) {
                row[i] = Integer.parseInt(values[i]);
                assertTrue(row[i] >= 0 && row[i] < PARAM[i]);
            }
            rows.add(row);
        }
        return rows;
    }

    private static void assertCoversEveryPair(List<int[]> rows) {
        Set<String> covered = new HashSet<String>();
        for (int[] row : rows) {
            for (int i = 0; i < row.length; i++) {
                for (int j = i + 1; j < row.length; j++) {
                    // Pairs are keyed as text such as "0=2 4=7", with the lower parameter first,
                    // so the set holds each parameter-value pair once however many rows share it.
                    covered.add(i + "=" + row[i] + " " + j + "=" + row[j]);
                }
            }
        }
        int pairs = 0;
        for (int i = 0; i < PARAM.length; i++) {
            for (int j = i + 1; j < PARAM.length; j++) {
                // For this PARAM the values sum to 41 and their squares to 199, giving (41*41 -
                // 199) / 2 = 741 pairs.
                pairs += PARAM[i] * PARAM[j];
            }
        }
        // Keys come only from range-checked rows, so they are a subset of all possible pairs;
        // equal sizes therefore mean every pair appears.
        assertEquals(pairs, covered.size());
    }

    @Test
    public void artWritesAnArrayCoveringEveryPair() throws IOException {
        ART.main(new String[] { dir(), "2", "1" });
        assertCoversEveryPair(rows("1.txt"));
    }

    @Test
    public void randomTestWritesTheCountOfRowsAskedFor() throws IOException {
        Random_Test.main(new String[] { dir(), "2", "1", "5" });
        assertEquals(5, rows("1.txt").size());
    }

    @Test
    public void artConsMrWritesAnArrayCoveringEveryPairAndCountsItsRelations() throws IOException {
        ART_Cons_MR.main(new String[] { dir(), "2", "1" });
        assertCoversEveryPair(rows("1.txt"));
        Integer[] counters = ART_Cons_MR.solve_result;
        // The checks fit how genCandidateOnes updates slots 1 to 3. Each call adds one to slot 1
        // or slot 2, and adding to slot 1 always comes with at least one follow-up in slot 3.
        assertTrue(counters[0] > 0);
        assertEquals((int) counters[0], counters[1] + counters[2]);
        assertTrue(counters[3] >= counters[1]);
    }
}
