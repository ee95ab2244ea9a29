/*
 * Solves Kepler's equation E − e·sin E = M for the eccentric anomaly by Newton's method. It starts
 * at E = M and returns the last iterate once the residual is within Constant.TOL or the step limit
 * is reached.
 */
package de.pellera.egnos.raimprediction.raimPrediction;

import de.pellera.egnos.raimprediction.util.Constant;

public class GpsEccAnomaly   {

	public double getGpsEccAnomaly (double Mk, double e){
		


		int NumOfSteps = 0;
		double Eo = Mk;
		double Ea = Mk;
		
		double Delta = DeltaFn(Mk, e, Ea);

		// Newton iteration on Kepler's equation, at most 10 steps
		while ((Math.abs(Delta) > Constant.TOL) && (NumOfSteps < 10)){
			Eo = Ea;
			Ea = NextEa(Delta, e, Eo);
			Delta = DeltaFn(Mk, e, Ea);
			NumOfSteps = NumOfSteps + 1;
		}

		return Ea;
	}

	double DeltaFn(double Mk, double e, double Ea){


		return Ea - e * Math.sin(Ea) - Mk;
	}

	double NextEa(double Delta, double e, double Ea){
		// This is the derivative of the residual; if it is exactly zero, a tiny value replaces it
		// so the step stays finite.
		double Denominator = 1 - e * Math.cos(Ea);
		if (Denominator == 0)
			Denominator = 0.000001;
		return Ea - Delta / Denominator;
	}
	
}
