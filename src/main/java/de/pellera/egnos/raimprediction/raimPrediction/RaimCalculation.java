/*
 * Predicts RAIM outages for a set of airports from a GPS almanac. doRaimPrediction first runs
 * calculateConstel, which propagates every almanac satellite to Earth-fixed positions at
 * one-minute steps. It then runs calculateOutages, which, for each airport and minute, builds the
 * geometry matrix of visible healthy satellites, derives a horizontal protection level (HPL) from
 * the worst-case slope, and flags the minute when that level is not below the alarm limit. Runs of
 * more than five flagged minutes become Outage entries, returned as text lines. constelAllSats and
 * calcLengthMin carry state from the first step to the second, so the call order matters.
 */
package de.pellera.egnos.raimprediction.raimPrediction;

import de.pellera.egnos.raimprediction.util.Constant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.TimeZone;

public class RaimCalculation {

	/**
	 * Holds one entry per satellite in satellite-list order. VisibleSet looks up a satellite's
	 * positions by the same index it uses in raimInput's satellite list, and looks up a position
	 * by minute offset.
	 */
	LinkedList<ConstelOneSat> constelAllSats = new LinkedList<ConstelOneSat>();
	RaimInput raimInput;
	/**
	 * The number of one-minute steps, equal to duration × 60; for example, a duration of 24 gives
	 * 1440 steps per satellite and per airport.
	 */
	int calcLengthMin;
	
	public LinkedList<String> doRaimPrediction(RaimInput raimInput){

		LinkedList<String> allOutagesAllAirports = new LinkedList<String>();
		this.raimInput = raimInput;

		// Positions must exist before calculateOutages reads them by index.
		calculateConstel();

		calculateOutages();
			
		// An airport without outages still yields one line, "<ICAO> : No Outages".
		for (int i=0;i<raimInput.getAirportList().size();i++){
			if (raimInput.getAirportList().get(i).getOutageListOutage().size()==0){
				allOutagesAllAirports.add(raimInput.getAirportList().get(i).getIcaoCode()+" : No Outages");
			}
			for (int j=0;j<raimInput.getAirportList().get(i).getOutageListOutage().size();j++){
				allOutagesAllAirports.add(raimInput.getAirportList().get(i).getOutageListOutage().get(j).toString());
			}
		}
		
		return allOutagesAllAirports;
		
	}
	
	private void calculateConstel(){

		
		double currentEccentricity;
		double orbitalRadius;
		double meanMotion;
		double tk;
		double meanAnomoly;
		double eccAnomoly;
		double sinEccAnomoly;
		double cosEccAnomoly;
		double trueAnomoly;
		double corrOrbitalRadius;
		double A;
		double B;
		double C;
		double cosA;
		double sinA;
		double cosB;
		double sinB;
		double cosC;
		double sinC;

		calcLengthMin = raimInput.getDuration()*60;

		// Shifts the start time into the almanac's week, so tk below is measured from the almanac
		// reference time even when the prediction week and almanac week differ.
		int weekDifference = difference_CurrentGPSWeek_AlmGPSWeek();

		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTime(raimInput.getPredictionBegin());

		// Calendar counts Sunday as 1, so subtracting 1 gives 0 for Sunday, the first day of the
		// GPS week; the seconds of the start time are dropped. With no week difference, a Monday
		// 06:30 start gives one day plus 6 hours plus 30 minutes, expressed in seconds.
		int startWeekDay = c.get(Calendar.DAY_OF_WEEK)-1;
		int startHour = c.get(Calendar.HOUR_OF_DAY);
		int startMinute = c.get(Calendar.MINUTE);
		// seconds since start of the almanac week
		int startTime = (weekDifference*Constant.SECONDS_PER_WEEK)+(startWeekDay*Constant.SECONDS_PER_DAY)+(startHour*Constant.SECONDS_PER_HOUR)+(startMinute*Constant.SECONDS_PER_MINUTE);

		System.err.println("StartTime = "+startTime);

		for (int i=0;i<raimInput.satelliteList.size();i++){

			int currentGpsTime = startTime;
			ConstelOneSat constelThisSat = new ConstelOneSat();

			for (int j=0;j<calcLengthMin;j++){

				currentEccentricity = raimInput.getSatelliteList().get(i).getEccentricity();
				// The almanac value is squared here, so getOrbitalRadius is treated as the square
				// root of the semi-major axis.
				orbitalRadius = raimInput.getSatelliteList().get(i).getOrbitalRadius() * raimInput.getSatelliteList().get(i).getOrbitalRadius();
				// Mean motion n = sqrt(mu / a³).
				meanMotion = Math.sqrt(Constant.EARTH_STANDARD_GRAVITATIONAL_PARAMETER / Math.pow(orbitalRadius, 3));

				// Time since the almanac reference epoch toa; it is negative when the start
				// precedes toa.
				tk = (double) currentGpsTime - raimInput.getSatelliteList().get(i).getToa();

				meanAnomoly = raimInput.getSatelliteList().get(i).getMeanAnom()  + tk * meanMotion;
				eccAnomoly = new GpsEccAnomaly().getGpsEccAnomaly(meanAnomoly, currentEccentricity);

				sinEccAnomoly = Math.sin(eccAnomoly);
				cosEccAnomoly = Math.cos(eccAnomoly);
				// atan2 keeps the true anomaly in the right quadrant around the whole orbit.
				trueAnomoly = Math.atan2(Math.sqrt(1.0d - Math.pow(currentEccentricity, 2)) * sinEccAnomoly,
						cosEccAnomoly - currentEccentricity);
				// Orbit radius r = a(1 − e·cos E), which lies between a(1 − e) and a(1 + e).
				corrOrbitalRadius = orbitalRadius * (1.0d - currentEccentricity * cosEccAnomoly);
				A = trueAnomoly + raimInput.getSatelliteList().get(i).getArgumentOfPerigee();
				// Longitude of the ascending node: the almanac value plus its drift over tk, minus
				// Earth rotation over the full time since the week start. This gives a node angle
				// in the Earth-fixed frame.
				B = raimInput.getSatelliteList().get(i).getRightAscAtWeek() + raimInput.getSatelliteList().get(i).getRateOfRightAsc() * tk - Constant.EARTH_ROTATION * currentGpsTime;

				C = raimInput.getSatelliteList().get(i).getInclination();

				sinA = Math.sin(A);
				sinB = Math.sin(B);
				sinC = Math.sin(C);
				cosA = Math.cos(A);
				cosB = Math.cos(B);
				cosC = Math.cos(C);

				// Rotates the in-plane position (angle A from the node) by inclination C and node
				// angle B into Earth-fixed x, y and z.
				constelThisSat.addPosition((cosA * cosB - sinA * sinB * cosC) * corrOrbitalRadius,
						(cosA * sinB + sinA * cosB * cosC) * corrOrbitalRadius, (sinA * sinC * corrOrbitalRadius));



				// Advancing one minute per step makes position index j the j-th minute after the
				// prediction start, which VisibleSet relies on.
				currentGpsTime+=Constant.SECONDS_PER_MINUTE;
			}
			constelAllSats.add(constelThisSat);
		}
	}

	/**
	 * Computes the current GPS week counted from the 6 January 1980 epoch and wrapped modulo 1024,
	 * minus the almanac week of the first satellite only. An empty satellite list makes get(0)
	 * throw.
	 */
	private int difference_CurrentGPSWeek_AlmGPSWeek(){
		Date weekZero1980 = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			weekZero1980 = sdf.parse("06/01/1980 00:00");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date dateTemp = new Date(raimInput.getPredictionBegin().getTime() - weekZero1980.getTime());
		int currentGPSWeek = (int) ((dateTemp.getTime()/Constant.MILLISEC_PER_WEEK) % 1024L);		
		int almGPSWeek = raimInput.getSatelliteList().get(0).getWeek();		
		System.err.println("current week: "+currentGPSWeek+"\nalmGPSWeek="+almGPSWeek);
		return currentGPSWeek - almGPSWeek;
	}

	private void calculateOutages(){
		
		double hplThisMin;		
		int numberVisibleSats;
		ArrayList<double[]> G;
		boolean outageThisMin;

		for (int i=0;i<raimInput.getAirportList().size();i++){
			// A fresh list is created per airport; each minute appends one flag, where true means
			// outage.
			raimInput.getAirportList().get(i).setOutageListBoolean(new LinkedList<Boolean>());
			calECEFandTransMatrix(raimInput.getAirportList().get(i));

			System.out.println("calc length (min)="+calcLengthMin);

			for (int j=0;j<calcLengthMin;j++){

				G = new ArrayList<double[]>();
				// G starts empty each minute, so its row count equals numberVisibleSats.
				numberVisibleSats = VisibleSet(j, G, raimInput.getAirportList().get(i));
				
				System.out.print(" "+numberVisibleSats);

				// The default is an outage with Double.MAX_VALUE as HPL; fewer than four visible
				// satellites never clear it.
				outageThisMin = true;
				hplThisMin = Double.MAX_VALUE;

				if (numberVisibleSats>3){
					// With exactly four satellites no unaided HPL is computed, so the minute can
					// only clear through the baro-aided path, which adds a fifth row.
					if (numberVisibleSats>4){
						
							hplThisMin= calculateProtection(G);
						
					}
					// Baro aiding is tried only when the unaided level failed or was not computed;
					// it appends a row to G.
					if ((hplThisMin > raimInput.getAlarmLimit()) && (raimInput.isBaroAided())){
						hplThisMin= calculateProtectionBaroAided(G);
					}
					
					// The comparison is strictly below the limit, so an HPL equal to the limit
					// still counts as an outage.
					if (hplThisMin < raimInput.getAlarmLimit()){
						outageThisMin=false;
					}
				}
				
				
				raimInput.getAirportList().get(i).getOutageListBoolean().add(outageThisMin);
			}
			raimInput.getAirportList().get(i).setOutageListOutage(getListOfOutagesFromAirport(raimInput.getAirportList().get(i)));
		}
		System.out.flush();
		
	}
	
	/**
	 * Places the airport on the ellipsoid surface (no height) in Earth-fixed coordinates and
	 * stores the rotation from Earth-fixed to local east, north and up.
	 */
	private void calECEFandTransMatrix (Airport airport){
			
		double ECEFX;
		double ECEFY;
		double ECEFZ;
		double Ncurv;
		double denom;
		
		double lat = airport.getLat();
		double lon = airport.getLon();
		
		// Degrees to radians.
		lat = lat * 0.017453292519943295;
		lon = lon * 0.017453292519943295;
		
		double sinlat = Math.sin(lat);
		double coslat = Math.cos(lat);
		double cos2lat = Math.cos(2.0d*lat);
		double sinlon = Math.sin(lon);
		double coslon = Math.cos(lon);
		
		// geodetic latitude/longitude on the ellipsoid to ECEF coordinates
		Ncurv = Constant.SEMIA;
		// 2/(1 + cos 2φ) − 1 equals tan²φ, and further down (1 − cos 2φ)/2 equals sin²φ. So x, y
		// and z follow the ellipsoid equations written with double-angle terms.
		denom = (1.0d - Constant.ECCENTRICITY) * (2.0d / (1.0d + cos2lat) - 1.0d);
		ECEFX = (Ncurv * coslon) / Math.sqrt(1.0d + denom);
		ECEFY = (Ncurv * sinlon) / Math.sqrt(1.0d + denom);
		Ncurv = Constant.SEMIA * (1.0d - Constant.ECCENTRICITY);
		denom = Constant.ECCENTRICITY / 2.0d * (1.0d - cos2lat);
		ECEFZ = (Ncurv * sinlat) / Math.sqrt(1.0d - denom);
		

		double[] posECEF = {ECEFX,ECEFY,ECEFZ};
		airport.setECEFposition(posECEF);
		
		// The rows are the local east, north and up unit vectors in Earth-fixed coordinates.
		// VisibleSet uses row 2 for elevation and rows 0 and 1 for the horizontal components.
		double[][] transMat = new double[3][3];
		transMat[0][0] = -sinlon;
		transMat[0][1] = coslon;
		transMat[0][2] = 0.0d;
		transMat[1][0] = -coslon * sinlat;
		transMat[1][1] = -sinlon * sinlat;
		transMat[1][2] = coslat;
		transMat[2][0] =  coslon * coslat;
		transMat[2][1] =  sinlon * coslat;
		transMat[2][2] =  sinlat;
		
		airport.setTransMatrix(transMat);
		
		System.err.println("Airport "+airport.getLat()+" "+airport.getLon()+" : \nECEFPos=["+posECEF[0]+"]["+posECEF[1]+"]["+posECEF[2]+"]");
		System.err.println("TransMatrix:");
		System.err.println("["+transMat[0][0]+"]["+transMat[0][1]+"]["+transMat[0][2]+"]");
		System.err.println("["+transMat[1][0]+"]["+transMat[1][1]+"]["+transMat[1][2]+"]");
		System.err.println("["+transMat[2][0]+"]["+transMat[2][1]+"]["+transMat[2][2]+"]");

	}

	/**
	 * Adds one G row per healthy (health 0) satellite above the mask angle at minute currentTime.
	 * Each row holds the east and north components of the unit line of sight, the sine of
	 * elevation, and 1 for the clock term. Returns the number of rows added; the caller's list is
	 * filled in place.
	 */
	private int VisibleSet(int currentTime, ArrayList<double[]> matrixG, Airport airport){

		int currentSat;
		int i;
		int j;
		double data[];
		double lineOfSight[] = new double[3];
		double normal;
		double sinel;

		int numberVisibleSat = 0;

		for(currentSat=0;currentSat<constelAllSats.size();currentSat++){
			// constelAllSats and the satellite list are indexed in parallel, so both must hold the
			// same satellites in the same order.
			if(raimInput.getSatelliteList().get(currentSat).getHealth()==0){
				normal=0.0;
				for(i=0;i<3;i++){
					lineOfSight[i]=constelAllSats.get(currentSat).getPositionList().get(currentTime)[i]-airport.getECEFposition()[i];
					normal+=lineOfSight[i]*lineOfSight[i];
				}
				normal=Math.sqrt(normal);
				for(i=0;i<3;i++){
					lineOfSight[i]/=normal;
				}

				sinel=0.0;
				for(i=0;i<3;i++){
					sinel+=airport.getTransMatrix()[2][i]*lineOfSight[i];
				}

				// Elevation is compared as a sine: a 5° mask gives about 0.087, and a satellite
				// passes only when its elevation sine is strictly greater.
				double maskangle_sin = Math.sin(0.017453292519943295 * raimInput.getMaskAngle_deg());
				if (sinel > maskangle_sin){

					data =  new double[4];
					for(i=0;i<2;i++){
						double temp = 0;
						for(j=0;j<3;j++){
							temp += airport.getTransMatrix()[i][j] * lineOfSight[j];
						}
						data[i] = temp;
					}
					data[2] = sinel;
					data[3] = 1.0;
					matrixG.add(data);

					numberVisibleSat++;
				}

			}
		}

		// At minute 0, prints the first G row, if any, for inspection.
		if (currentTime==0){
			for (int xy=0;xy<1 && xy<matrixG.size();xy++){
				System.out.println("["+matrixG.get(xy)[0]+"]["+matrixG.get(xy)[1]+"]["+matrixG.get(xy)[2]+"]["+matrixG.get(xy)[3]+"]");	
			}
		}
		
		return numberVisibleSat;

	}

	/**
	 * Least-squares slope method: A = (GᵀG)⁻¹Gᵀ maps ranges to the solution, B = G·A, and each
	 * satellite's squared horizontal slope is (A₀ᵢ² + A₁ᵢ²)/(1 − Bᵢᵢ). The HPL is the square root
	 * of the largest of these, times a bias factor chosen by row count and SA setting. A singular
	 * GᵀG is caught and leaves Double.MAX_VALUE, which the caller treats as an outage.
	 */
	private double calculateProtection(ArrayList<double[]> G) {
		
		double slopeMax;
		double slopeThisStep;
		double pr = Double.MAX_VALUE;
		ArrayList<double[]> GT = new ArrayList<double[]>();
		ArrayList<double[]> GTG = new ArrayList<double[]>();
		ArrayList<double[]> GTGI = new ArrayList<double[]>();
		ArrayList<double[]> A = new ArrayList<double[]>();
		ArrayList<double[]> B = new ArrayList<double[]>();

		MatrixCalc mCalc = new MatrixCalc();
		
		try {
			GT = mCalc.transposeMatrix(G);
			
			
			GTG = mCalc.multiplyMatrix(GT, G);
			
			
			GTGI = mCalc.inverseMatrix(GTG);
			
			
			A = mCalc.multiplyMatrix(GTGI, GT);
			
			
			B = mCalc.multiplyMatrix(G, A);
			
			
			slopeMax = 0.0d;
			for (int i=0 ; i < G.size() ; i++) {
				slopeThisStep = (A.get(0)[i] * A.get(0)[i] + A.get(1)[i] * A.get(1)[i]) / (1.0 - B.get(i)[i]);
				if (slopeThisStep > slopeMax) {
					slopeMax = slopeThisStep;
				}
			}
			
			if (raimInput.isSelectiveAvailability()) {
			    // The bias tables are indexed by the number of rows, including any baro row, so
			    // they need an entry for every count that can occur.
			    pr = Constant.pbiasSAON[G.size()] * Math.sqrt(slopeMax);
			} else {
			    pr = Constant.pbiasSAOFF[G.size()] * Math.sqrt(slopeMax);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}	    
		return pr;
	}

	/**
	 * Appends a pseudo-measurement row with only an up component, weighted according to the SA
	 * setting, to the caller's G. It then reruns the slope computation with one more row.
	 */
	private double calculateProtectionBaroAided(ArrayList<double[]> G) {
		double[] additionalRow = new double[4];
		additionalRow[0]=0.0d;
		additionalRow[1]=0.0d;
		if (raimInput.isSelectiveAvailability()) {
		    additionalRow[2]=0.666;
		} else {
		    additionalRow[2]=0.247;
		}
		additionalRow[3]=0.0d;
		G.add(additionalRow);
		
		return calculateProtection(G);
	}
	
	/**
	 * Collapses the per-minute flags into Outage intervals, keeping only runs longer than five
	 * minutes; times are the prediction start plus the run's minute offsets. Example: flags true
	 * from minute 10 through 17 and false at 18 give begin 10, count 8, and an outage from minute
	 * 10 to 17. A run still open at the end uses begin + count as its end, one minute past its
	 * last flagged minute.
	 */
	private LinkedList<Outage> getListOfOutagesFromAirport(Airport airport){
		
		boolean previous = false;
		int begin = 0;
		int count = 0;

		LinkedList<Outage> outageList = new LinkedList<Outage>();
		
		for (int i=0; i<airport.getOutageListBoolean().size();i++){
			// Within a run of non-outage minutes, nothing accumulates.
			if ((airport.getOutageListBoolean().get(i) == false) && (previous == false)){
				previous = false;
				begin = 0;
				count = 0;
			}
    		if ((airport.getOutageListBoolean().get(i) == true) && (previous == false)){
                previous = true;
                begin = i;
                count++;
            }
            else if ((airport.getOutageListBoolean().get(i) == true) && (previous == true)){
                previous = true;
                count++;
            }
            // A run ends at the first non-outage minute, and the counters reset so the next run
            // starts fresh.
            if ((airport.getOutageListBoolean().get(i) == false) && (previous == true)){
            	if (count > 5){
            		outageList.add(new Outage(airport.getIcaoCode(), new Date(raimInput.getPredictionBegin().getTime()+(Constant.MILLISECS_PER_MINUTE * begin)), new Date(raimInput.getPredictionBegin().getTime()+(Constant.MILLISECS_PER_MINUTE * (begin+count-1)))));
            	}
                previous = false;
                count = 0;
                begin = 0;
            }
		}
		
		if (count > 5) {
			outageList.add(new Outage(airport.getIcaoCode(), new Date(raimInput.getPredictionBegin().getTime()+(Constant.MILLISECS_PER_MINUTE * begin)), new Date(raimInput.getPredictionBegin().getTime()+(Constant.MILLISECS_PER_MINUTE * (begin+count)))));
		}
		
		return outageList;
	}

	
	
}
