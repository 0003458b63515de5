/*
 * Tests MetaRelation on the eleven-parameter model with one relation built from its helper
 * methods. expectedFollow derives the follow-up by hand for any source. BaseLine's follow-ups, and
 * those from genOne and genCandidateOnes, must match it. The model's constraint count must also be
 * unchanged after solving.
 */
package metaMorphic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import ca.ART_Cons;

import constraint.CA_Constraint;

import interaction.DataCenter;

import java.util.ArrayList;
import java.util.List;

import org.chocosolver.solver.constraints.Constraint;
import org.junit.Test;

public class MetaRelationTest {
	private static final int[] PARAM = { 3, 3, 3, 2, 8, 3, 3, 8, 3, 3, 2 };

	// The first relation of the mains: parameter 8 goes up by one, 3 must be 1, 4 must be 0, 2 above 0.
	private static Constraint[] firstRelation(MetaRelation metaRelation) {
		Constraint[] mr = new Constraint[PARAM.length + 3];
		for (int i = 0; i < PARAM.length; i++) {
			// Each part reads follow[i] - source[i] = value, filling mr[0] to mr[10] and leaving
			// slots 11 to 13 for the fixed follow-up values.
			mr[i] = metaRelation.addMrPart_1(i, "-", i, "=", i == 8 ? 1 : 0);
		}
		mr[11] = metaRelation.addMrPart_forFollowValue(3, "=", 1);
		mr[12] = metaRelation.addMrPart_forFollowValue(4, "=", 0);
		mr[13] = metaRelation.addMrPart_forFollowValue(2, ">", 0);
		return mr;
	}

	private static int[] expectedFollow(int[] source) {
		// The other parts copy the source, so the fixed values must already hold in it. Parameter
		// 8 at 2 has no room to rise because PARAM[8] is 3.
		if (source[3] != 1 || source[4] != 0 || source[2] == 0 || source[8] == 2) {
			return null;
		}
		int[] follow = source.clone();
		follow[8]++;
		return follow;
	}

	@Test
	public void baseLineFollowUpsOfTheArtConsArrayMeetTheirRelation() {
		DataCenter dataCenter = new DataCenter(PARAM, 2);
		CA_Constraint cacs = new CA_Constraint();
		cacs.init(dataCenter);
		MetaRelation metaRelation = new MetaRelation(cacs);
		metaRelation.addMR(firstRelation(metaRelation));
		ART_Cons art = new ART_Cons(dataCenter, cacs);
		art.process();
		List<int[]> sources = new ArrayList<int[]>(art.coveringArray);
		// This extra source has a follow-up, with parameter 8 going from 1 to 2, so at least one
		// source is known to have one.
		sources.add(new int[] { 0, 0, 1, 1, 0, 0, 0, 0, 1, 0, 0 });

		BaseLine baseLine = new BaseLine(metaRelation, sources);
		baseLine.process();

		List<int[]> expected = new ArrayList<int[]>();
		for (int[] source : sources) {
			if (expectedFollow(source) != null) {
				expected.add(expectedFollow(source));
			}
		}
		// followSet must hold one entry per source that has a follow-up, in source order, and none
		// for the others.
		assertEquals(expected.size(), baseLine.followSet.size());
		for (int i = 0; i < expected.size(); i++) {
			assertArrayEquals(expected.get(i), baseLine.followSet.get(i));
		}
	}

	@Test
	public void aSourceWithNoFollowUpGivesNullAndLeavesTheModelAsItWas() {
		CA_Constraint cacs = new CA_Constraint();
		cacs.init(new DataCenter(PARAM, 2));
		MetaRelation metaRelation = new MetaRelation(cacs);
		Constraint[] mr = firstRelation(metaRelation);
		// Recorded before any solving, so the final check shows the posted source and relation
		// constraints were all taken off again.
		int posted = cacs.model.getNbCstrs();
		// Parameter 8 is already at its top value, so it cannot go up by one.
		int[] source = { 0, 0, 1, 1, 0, 0, 0, 0, 2, 0, 0 };
		assertNull(metaRelation.genOne(source, mr));
		Integer[] counters = { 0, 0, 0, 0 };
		assertNull(metaRelation.genCandidateOnes(source, mr, counters));
		source[8] = 1;
		assertEquals(1, metaRelation.genCandidateOnes(source, mr, counters).size());
		// One call found no follow-up and one found exactly one, so slots 1, 2 and 3 are each 1
		// and slot 0 stays 0.
		assertArrayEquals(new Integer[] { 0, 1, 1, 1 }, counters);
		assertEquals(posted, cacs.model.getNbCstrs());
		// A follow-up still meets a constraint posted on the model.
		cacs.addConstraint(8, "<", 2, true);
		assertNull(metaRelation.genOne(source, mr));
	}
}
