package metaMorphic;

import constraint.CA_Constraint;

import java.util.ArrayList;
import java.util.List;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.Solver;
import org.chocosolver.solver.constraints.Constraint;
import org.chocosolver.solver.variables.IntVar;

/**
 * Metamorphic relations on the model of a CA_Constraint. Its variables stand for the follow-up
 * test case, so follow-ups meet the constraints posted there; one more variable per parameter
 * stands for the source test case. A relation is an array of constraints between the two.
 */
public class MetaRelation {
	public CA_Constraint cons;
	public Model model;
	public IntVar[] followVars;
	public IntVar[] sourceVars;
	public List<Constraint[]> MR;

	public MetaRelation(CA_Constraint cons) {
		this.cons = cons;
		this.model = cons.model;
		this.followVars = cons.vars;
		int[] param = cons.dataCenter.param;
		this.sourceVars = new IntVar[param.length];
		for (int i = 0; i < param.length; i++) {
			sourceVars[i] = model.intVar("S_" + i, 0, param[i] - 1);
		}
		this.MR = new ArrayList<Constraint[]>();
		// Relations are kept unposted until genOne or genCandidateOnes needs them.
		model.getSettings().setCheckDeclaredConstraints(false);
	}

	// follow[id1] op1 source[id2] op2 value
	public Constraint addMrPart_1(int id1, String op1, int id2, String op2, int value) {
		return model.arithm(followVars[id1], op1, sourceVars[id2], op2, value);
	}

	// source[id] op value
	public Constraint addMrPart_forSourceValue(int id, String op, int value) {
		return model.arithm(sourceVars[id], op, value);
	}

	// follow[id] op value
	public Constraint addMrPart_forFollowValue(int id, String op, int value) {
		return model.arithm(followVars[id], op, value);
	}

	public void addMR(Constraint[] mr) {
		MR.add(mr);
	}

	/**
	 * @return the follow-up of source under mr, or null when there is none
	 */
	public int[] genOne(int[] source, Constraint[] mr) {
		List<int[]> follows = solveFollows(source, mr, 1);
		return follows.isEmpty() ? null : follows.get(0);
	}

	/**
	 * solve_result[1] counts relations that gave a follow-up, [2] those that gave none and [3] the
	 * follow-ups returned.
	 * @return every follow-up of source under mr, or null when there is none
	 */
	public List<int[]> genCandidateOnes(int[] source, Constraint[] mr, Integer[] solve_result) {
		List<int[]> follows = solveFollows(source, mr, Integer.MAX_VALUE);
		if (follows.isEmpty()) {
			solve_result[2]++;
			return null;
		}
		solve_result[1]++;
		solve_result[3] += follows.size();
		return follows;
	}

	// Posts source and mr for as long as the solver runs, then leaves the model as it was.
	private List<int[]> solveFollows(int[] source, Constraint[] mr, int most) {
		Constraint[] sourceCons = new Constraint[source.length];
		for (int i = 0; i < source.length; i++) {
			sourceCons[i] = model.arithm(sourceVars[i], "=", source[i]);
		}
		cons.postCons(sourceCons);
		cons.postCons(mr);
		List<int[]> follows = new ArrayList<int[]>();
		Solver solver = model.getSolver();
		while (follows.size() < most && solver.solve()) {
			int[] follow = new int[followVars.length];
			for (int i = 0; i < follow.length; i++) {
				follow[i] = followVars[i].getValue();
			}
			follows.add(follow);
		}
		solver.reset();
		cons.unPostCons(mr);
		cons.unPostCons(sourceCons);
		return follows;
	}
}
