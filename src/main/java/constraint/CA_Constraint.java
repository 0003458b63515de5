/*
 * Wraps a Choco model that holds one integer variable Q_i per parameter, ranging from 0 to
 * param[i]-1, and uses it to decide which value tuples can appear in a complete test that
 * satisfies the constraints. init must run first, because it builds the model and the variables
 * that every other method uses. addConstraint posts fixed constraints permanently. Tuple checks
 * post temporary equalities, solve, then reset the solver and unpost those equalities, so the
 * model always returns to the fixed constraints alone. dealConstraint stores unsatisfiable tuples
 * in forbids, and the Tuple overload of isValidPart then checks against that list.
 */
package constraint;

import ca.ART;

import com.fc.tuple.DealTupleOfIndex;
import com.fc.tuple.Tuple;

import interaction.DataCenter;

import java.util.ArrayList;
import java.util.List;

import org.chocosolver.solver.Model;
import org.chocosolver.solver.Solver;
import org.chocosolver.solver.constraints.Constraint;
import org.chocosolver.solver.variables.IntVar;

public class CA_Constraint {
	public DataCenter dataCenter;
	public DealTupleOfIndex DOI;
	public IntVar[] vars;
	public Model model;
	public List<Tuple> forbids;

	public int[] getSolution(Model model, int[] param, int[] source) {
		int[] follow = new int[source.length];
		int n = param.length;
		IntVar[] vars = new IntVar[n];
		for (int i = 0; i < n; i++) {
			vars[i] = model.intVar("Q_" + i, 0, param[i] - 1);
		}
		return follow;
	}

	public void init(DataCenter dataCenter) {
		this.dataCenter = dataCenter;
		this.DOI = new DealTupleOfIndex(dataCenter);
		this.model = new Model();
		int n = dataCenter.param.length;
		int[] param = dataCenter.param;
		this.vars = new IntVar[n];
		for (int i = 0; i < n; i++) {
			vars[i] = model.intVar("Q_" + i, 0, param[i] - 1);
		}
		this.forbids = new ArrayList<Tuple>();
	}

	//初始化约束
	public void addConstraint(int id1, String op1, int id2, String op2, int valueOrId, boolean flag) {
		// The result is vars[id1] op1 vars[id2] op2 (value or vars[valueOrId]); for example
		// (1,"+",2,"<",3,true) posts Q_1 + Q_2 < 3.
		if (flag) {
			// true表示valueOrId为值，false表示valueOrId为id
			model.arithm(vars[id1], op1, vars[id2], op2, valueOrId).post();
		} else {
			model.arithm(vars[id1], op1, vars[id2], op2, vars[valueOrId]).post();
		}
	}

	// 初始化约束
	public void addConstraint(int id1, String op1, int valueOrId, boolean flag) {
		// One-variable form: (0,"<",1,false) posts Q_0 < Q_1, while flag true compares against the
		// constant instead.
		if (flag) {
			model.arithm(vars[id1], op1, valueOrId).post();
		} else {
			model.arithm(vars[id1], op1, vars[valueOrId]).post();
		}
	}

	// 添加元组约束
	public Constraint[] setTuple(Tuple t) {
		// Builds one equality per tuple position but posts none of them; the caller activates them
		// with postCons and must unpost the same array to restore the model.
		Constraint[] temp = new Constraint[t.getDegree()];

		for (int i = 0; i < t.getDegree(); i++) {
			int index = t.getParamIndex()[i];
			int value = t.getParamValue()[i];
			temp[i] = model.arithm(vars[index], "=", value);
		}

		return temp;
	}

	// 激活约束
	public void postCons(Constraint[] cons) {
		for (Constraint i : cons) {
			model.post(i);
		}
	}

	// 取消激活约束
	public void unPostCons(Constraint[] cons) {
		for (Constraint i : cons) {
			model.unpost(i);
		}
	}

	public void printCurrentSolution() {
		for (int i = 0; i < vars.length; i++) {
			System.out.print("P" + i + ": " + vars[i].toString() + " ,");
		}
		System.out.println();
	}

	/**
	 * @param t 待检查的元组
	 * @return true：不含禁止元组；false：含有禁止元组
	 */
	public boolean isValidPart(Tuple t) {
		boolean result = true;
		// Stops at the first forbidden tuple that t contains; with an empty forbids list the
		// result is true.
		for (Tuple i : forbids) {
			// 含有一个逆元组就false
			if (t.contains(i)) {
				result = false;
				break;
			}
		}
		return result;
	}
	// 判断解中是否存在部分元组
	public boolean isValidPart(int[] indexes,int[] values) {
		Constraint[] temp = new Constraint[indexes.length];
		for (int i = 0; i < temp.length; i++) {
			int index = indexes[i];
			int value = values[i];
			temp[i] = model.arithm(vars[index], "=", value);
		}
		Solver solver = model.getSolver();
		postCons(temp);
		boolean valid = solver.solve();
		// The reset comes before the unpost so that later solve calls start a fresh search under
		// the fixed constraints only.
		solver.reset();

		unPostCons(temp);

		return valid;
	}

	public void test() {
		Tuple t = DOI.getTupleFromIndex(0);
		Constraint[] consTemp = setTuple(t);
		postCons(consTemp);

		Tuple t1 = DOI.getTupleFromIndex(dataCenter.coveringArrayNum - 1);
		consTemp = setTuple(t1);
		postCons(consTemp);

		int i = 0;
		Solver solver = model.getSolver();
		// Enumerates and prints every solution that agrees with both tuples at once.
		while (solver.solve()) {
			++i;
			System.out.println(i);
			printCurrentSolution();
		}

		// 去除t1所在约束
		solver.reset();
		unPostCons(consTemp);

		Tuple t2 = DOI.getTupleFromIndex(dataCenter.coveringArrayNum-2 );
		consTemp = setTuple(t2);
		postCons(consTemp);

		while (solver.solve()) {
			++i;
			System.out.println(i);
			printCurrentSolution();
		}
	}


	/**
	 * @param coveredMark
	 * @param Uncovered
	 * @return 剩余未覆盖数
	 * 测试一遍约束，将违反约束的元组标记并加入forbids。
	 */
	public Integer dealConstraint(int[] coveredMark, Integer Uncovered) {
		Solver solver = model.getSolver();
		// Position i of coveredMark is also the tuple index passed to getTupleFromIndex, so the
		// array must span every tuple index.
		for (int i = 0; i < coveredMark.length; i++) {
			Tuple t = DOI.getTupleFromIndex(i);
			Constraint[] consTemp = setTuple(t);
			postCons(consTemp);
			boolean valid = solver.solve();
			// A tuple that no complete assignment satisfies can never be covered, so it is marked
			// as covered, removed from the count and recorded as forbidden.
			if (!valid) {
				coveredMark[i] = 1;
				// Uncovered is a boxed Integer, so this decrement stays local and the caller sees
				// the new count only through the return value.
				--Uncovered;
				forbids.add(t);
			}
			solver.reset();
			unPostCons(consTemp);
		}
		return Uncovered;
	}


	// 约束：P1+P2<3，P0<P1
	public static void main(String args[]) {
		// param
		int param[] = new int[4];
		for (int i = 0; i < param.length; i++) {
			param[i] = 3;
		}
		DataCenter dataCenter = new DataCenter(param, 2);
		CA_Constraint cacs = new CA_Constraint();
		cacs.init(dataCenter);
		// With every Q in 0..2, any tuple that fixes P1=2 and P2=1 makes 2+1<3 false, so
		// dealConstraint records it.
		cacs.addConstraint(1, "+", 2, "<", 3, true);
		cacs.addConstraint(0, "<", 1, false);
		ART art = new ART(dataCenter);
		// The full array length is the starting uncovered count, and the returned count is not
		// used.
		cacs.dealConstraint(art.coveredMark, art.coveredMark.length);
		for (Tuple forbidden : cacs.forbids) {
			System.out.println(forbidden.toString());
		}
	}
}
