/*
 * Builds a baseline set of metamorphic follow-up tests. The source tests are the rows that
 * ART_Cons generates in coveringArray under the CA_Constraint model, and each source is passed
 * through every relation held by a MetaRelation. main sets up eleven parameters and registers four
 * relations made of Choco constraint parts. It then generates the sources and writes the source
 * rows, followed by the follow-up rows, into a single file. Relations must be added before process
 * runs, because process iterates metaRelation.MR.
 */
package metaMorphic;

import ca.ART_Cons;

import constraint.CA_Constraint;

import interaction.DataCenter;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.chocosolver.solver.constraints.Constraint;

public class BaseLine {
	public List<int[]> sourceSet;
	public MetaRelation metaRelation;
	public List<int[]> followSet;
	
	public BaseLine(MetaRelation metaRelation, List<int[]> sourceSet) {
		this.metaRelation = metaRelation;
		this.sourceSet = sourceSet;
		this.followSet = new ArrayList<>();	
	}

	// 处理数据，生成followSet
	public void process() {
		// Order is source-major, with every relation applied to one source before the next; null
		// results are skipped, so followSet can hold fewer than sources × relations rows.
		for(int[] source: sourceSet) {
			for(Constraint[] cs: metaRelation.MR) {
				int[] follow = metaRelation.genOne(source, cs);
				if(follow != null) {
					followSet.add(follow);
				}
			}
		}
	}
	
	public static void main(String[] args) {

		long start = System.currentTimeMillis();
		int degree = Integer.valueOf(args[1]);
		// For example, the arguments "out/", "2", "5" give degree 2 and the output file
		// out/2/5.txt.
		String path = args[0] + String.valueOf(degree) + "/";

		int param[] = new int[11];
		param[0] = 3;
		param[1] = 3;
		param[2] = 3;
		param[3] = 2;
		param[4] = 8;
		param[5] = 3;
		param[6] = 3;
		param[7] = 8;
		param[8] = 3;
		param[9] = 3;
		param[10] = 2;
				
		DataCenter dataCenter = new DataCenter(param, degree);
		CA_Constraint cacs = new CA_Constraint();
		cacs.init(dataCenter);
		MetaRelation metaRelation = new MetaRelation(cacs);
		
		// 初始化MR1
		Constraint[] mr = new Constraint[param.length + 3];

		// Slots 0–10 cover the parameters; every parameter except 8 gets the same part with
		// constant 0, and slots 11–13 hold conditions on the follow values of parameters 3, 4 and
		// 2.
		for (int i = 0; i < mr.length-3; i++) {
			if (i != 8) {
				mr[i] = metaRelation.addMrPart_1(i, "-", i, "=", 0);
			}
		}
		mr[8] = metaRelation.addMrPart_1(8, "-", 8, "=", 1);
		mr[11] = metaRelation.addMrPart_forFollowValue(3, "=", 1);
		mr[12] = metaRelation.addMrPart_forFollowValue(4, "=", 0);
		mr[13] = metaRelation.addMrPart_forFollowValue(2, ">", 0);

		metaRelation.addMR(mr);
				
		// 初始化MR2
		Constraint[] mr1 = new Constraint[param.length + 3];

		for (int i = 0; i < mr1.length-3; i++) {
			if (i != 8) {
				mr1[i] = metaRelation.addMrPart_1(i, "-", i, "=", 0);
			}
		}
		// Same as MR1 except that parameter 8 uses constant -1 instead of 1.
		mr1[8] = metaRelation.addMrPart_1(8, "-", 8, "=", -1);
		mr1[11] = metaRelation.addMrPart_forFollowValue(3, "=", 1);
		mr1[12] = metaRelation.addMrPart_forFollowValue(4, "=", 0);
		mr1[13] = metaRelation.addMrPart_forFollowValue(2, ">", 0);

		metaRelation.addMR(mr1);
		
		// 初始化MR3
		Constraint[] mr2 = new Constraint[param.length + 7];

		// Seven extra slots (11–17) hold follow-value conditions, and parameters 1 and 2 are
		// skipped here because they receive their own parts below.
		for (int i = 0; i < mr2.length-7; i++) {	
			if (i != 1 && i != 2) {
				mr2[i] = metaRelation.addMrPart_1(i, "-", i, "=", 0);
			}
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

		//初始化MR4
		Constraint[] mr3 = new Constraint[param.length + 7];

		for (int i = 0; i < mr3.length-7; i++) {
			if (i != 1 && i != 2) {
				mr3[i] = metaRelation.addMrPart_1(i, "-", i, "=", 0);
			}
		}
		// Mirrors MR3, but with source value 1 for parameter 1, constant +1 for parameter 2 and
		// follow value 2 for parameter 1.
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
		
		int inputi = Integer.valueOf(args[2]);

		ART_Cons art = new ART_Cons(dataCenter, cacs);
		art.process();
		
		// The printed time covers setup and ART_Cons generation only, not follow-up generation or
		// file writing, and no newline follows it.
		long time = System.currentTimeMillis()-start;
		System.out.print(time);

		// 写文件
		String filename = path + String.valueOf(inputi)+".txt";
		
		// Values are space-separated with CRLF row ends; an IOException is printed, not rethrown,
		// and the writer closes either way.
		try (FileWriter fileWriter = new FileWriter(filename)) {
			for (int[] i : art.coveringArray) {
				for (int j : i) {
					fileWriter.write(j + " ");
				}
				fileWriter.write("\r\n");
			}
			BaseLine baseLine = new BaseLine(metaRelation, art.coveringArray);
			baseLine.process();
			for (int[] i : baseLine.followSet) {
				for (int j : i) {
					fileWriter.write(j + " ");
				}
				fileWriter.write("\r\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
