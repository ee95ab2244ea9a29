/*
 * Small dense linear algebra on matrices held as ArrayList<double[]>, one array per row, with the
 * column count read from row 0. Identity, product, transpose and a Gauss–Jordan inverse each build
 * a new result list, but the inverse also rewrites its input in place. The print helpers write
 * rows to standard output for inspection.
 */
package de.pellera.egnos.raimprediction.raimPrediction;

import java.util.ArrayList;

public class MatrixCalc {

	public ArrayList<double[]> getIdentityMatrix(int dim) {
		ArrayList<double[]> returnArray = new ArrayList<double[]>();
		int i, j;
		// A negative size is treated as its absolute value, and a size of zero gives an empty
		// list.
		dim = Math.abs(dim);
		for (i=0 ; i<dim ; i++) {
			returnArray.add(new double[dim]);
		}
		for (i = 0; i < dim; i++) {
			for (j = 0; j < dim; j++) {
				if (i==j){
					returnArray.get(i)[j] = 1;
				}else{
					returnArray.get(i)[j] = 0;
				}
			}
		}
		return returnArray;
	}


	/**
	 * The result is rows(A) × cols(B), and each entry is the dot product of row i of A with column
	 * j of B. The result is allocated before the check that cols(A) equals rows(B), which throws
	 * when they differ.
	 */
	public ArrayList<double[]> multiplyMatrix(ArrayList<double[]> matrixA, ArrayList<double[]> matrixB) throws IllegalArgumentException {
		ArrayList<double[]> returnMatrix = new ArrayList<double[]>();
		for (int k = 0; k < matrixA.size(); k++) {
			returnMatrix.add(new double[matrixB.get(0).length]);
		}
		double tempValue = 0;
		int i, j, k;
		if (matrixA.get(0).length != matrixB.size()) {
			throw new IllegalArgumentException();
		} else {
			for (i = 0; i < matrixA.size(); i++) {
				for (j = 0; j < matrixB.get(0).length; j++) {
					tempValue = 0;
					for (k = 0; k < matrixB.size(); k++) {
						tempValue = tempValue + matrixA.get(i)[k] * matrixB.get(k)[j];
					}
					returnMatrix.get(i)[j]= tempValue;
				}
			}
			return returnMatrix;
		}
	}
	

	/**
	 * Entry (i, j) of the input lands at (j, i), so a 2×3 input yields three rows of length 2.
	 */
	public ArrayList<double[]> transposeMatrix(ArrayList<double[]> inputMatrix) {
		ArrayList<double[]> returnMatrix = new ArrayList<double[]>();
		int i, j;
		for (i=0 ; i< inputMatrix.get(0).length ; i++) {
			returnMatrix.add( new double[inputMatrix.size()]);
		}
		for (i=0; i < inputMatrix.size(); i++) {
			for (j=0; j < inputMatrix.get(0).length; j++) {
				returnMatrix.get(j)[i] = inputMatrix.get(i)[j];
			}
		}
		return returnMatrix;
	}


	/**
	 * Gauss–Jordan elimination reduces the input to the identity while the same row operations
	 * turn an identity into the inverse, so the caller's matrix is overwritten. Example:
	 * [[2,0],[0,4]] gives [[0.5,0],[0,0.25]].
	 */
	public ArrayList<double[]> inverseMatrix(ArrayList<double[]> inputMatrix) throws IllegalArgumentException{

		ArrayList<double[]> returnMatrix = new ArrayList<double[]>();
		final double EPSILON = 0.0000001;
		boolean pivotOK = true;
		if (inputMatrix.size() != inputMatrix.get(0).length){
			throw new IllegalArgumentException("Matrix is not a square matrix.");
		}else{
			int i, j, k;
			int dim = inputMatrix.size();
			returnMatrix = getIdentityMatrix(dim);
			for (i = 0; i < dim; i++) {
				double pivot = inputMatrix.get(i)[i];
				// Rows are swapped only when the diagonal entry is within EPSILON of zero. The
				// first later row with a usable entry in this column is swapped in on both
				// matrices, which keeps them in step. If no such row exists, the matrix is
				// reported singular.
				if (Math.abs(pivot) < EPSILON) {
					pivotOK = false;
					for (j = i + 1; j < dim; j++) {
						if (Math.abs(inputMatrix.get(j)[i]) > EPSILON) {
							for (k = 0; k < dim; k++) {
								double temp = inputMatrix.get(i)[k];
								inputMatrix.get(i)[k] = inputMatrix.get(j)[k];
								inputMatrix.get(j)[k] = temp;
								temp = returnMatrix.get(i)[k];
								returnMatrix.get(i)[k] = returnMatrix.get(j)[k];
								returnMatrix.get(j)[k] = temp;
							}
							pivotOK = true;
						}
						if (pivotOK) {
							pivot = inputMatrix.get(i)[i];
							break;
						}
					}
				}
				if (!pivotOK) {
					throw new IllegalArgumentException("Singular Matrix.");
				} else {
					// Scale the pivot row to a leading 1, then subtract multiples of it from every
					// other row to clear column i.
					for (j = 0; j < dim; j++) {
						inputMatrix.get(i)[j] = inputMatrix.get(i)[j]/pivot;
						returnMatrix.get(i)[j] = returnMatrix.get(i)[j]/pivot;
					}
					for (j = 0; j < dim; j++) {
						if (i != j) {
							double temp = inputMatrix.get(j)[i];
							for (k = 0; k < dim; k++) {
								inputMatrix.get(j)[k]+= (-temp) * inputMatrix.get(i)[k];
								returnMatrix.get(j)[k]+= (-temp) * returnMatrix.get(i)[k];
							}
						}
					}
				}
			}
			return returnMatrix;
		}
	}



	public void printMatrix(ArrayList<double[]> test, String s) {
		System.out.println(s);
		for (int i = 0; i < test.size(); i++) {
			for (int j = 0; j < test.get(0).length; j++) {
				System.out.print("["+test.get(i)[j]+"] ");
			}
			System.out.println();
		}
		System.out.flush();
	}

	/**
	 * Prints the two matrices side by side, row by row; test2 needs at least as many rows as test.
	 */
	public void printTWOMatrix(ArrayList<double[]> test, ArrayList<double[]> test2, String s) {
		System.out.println(s);
		StringBuilder sb = new StringBuilder("");
		for (int i = 0; i < test.size(); i++) {
			for (int j = 0; j < test.get(0).length; j++) {
				sb.append("["+test.get(i)[j]+"] ");
			}
			sb.append("         ");
			for (int j = 0; j < test2.get(0).length; j++) {
				sb.append("["+test2.get(i)[j]+"] ");
			}
			System.out.println(sb.toString());
			sb = new StringBuilder("");
		}
		System.out.flush();
	}


}
