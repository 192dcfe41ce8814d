package MisaNor;

public final class GridUtil {

	public static byte state = 0;
	
	public static int[][] transpose(int[][] mat) {
		int length = mat.length;
		// Rows must all share one length; for example, 2x3 in gives 3x2 out.
		int[][] transpose = new int[mat[length - 1].length][length];
		for (int j = 0; j < length; j++) {
			for (int k = 0, n = transpose.length; k < n; k++) {
				transpose[k][j] = mat[j][k];
			}
		}
		return transpose;
	}
}
