package interaction;

/**
 * The model under test: the number of values of each parameter and the interaction degree.
 */
public class DataCenter {
    public int[] param;

    public int n;

    public int degree;

    /**
     * The number of all degree-way tuples: for each set of degree parameters the product of their
     * value counts, summed.
     */
    public int coveringArrayNum;

    public DataCenter(int[] param, int degree) {
        this.param = param;
        this.n = param.length;
        this.degree = degree;
        // sums[k] is that sum for k-way tuples over the parameters seen so far.
        int[] sums = new int[degree + 1];
        sums[0] = 1;
        for (int values : param) {
            for (int k = degree; k > 0; k--) {
                sums[k] += sums[k - 1] * values;
            }
        }
        this.coveringArrayNum = sums[degree];
    }
}
