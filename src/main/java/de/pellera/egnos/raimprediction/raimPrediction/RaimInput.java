/*
 * Bundles the settings of one RAIM prediction: start time, duration, alarm limit, SA and baro
 * switches, mask angle, almanac satellites and airports. The lists are returned live, so
 * RaimCalculation writes each airport's Earth-fixed position, transform and outage lists straight
 * into these objects.
 */
package de.pellera.egnos.raimprediction.raimPrediction;

import java.util.Date;
import java.util.LinkedList;

public class RaimInput {
	
		Date predictionBegin;
		/**
		 * Multiplied by 60 to give the number of one-minute prediction steps.
		 */
		int duration;
		/**
		 * An HPL must be strictly below this value for a minute to count as available.
		 */
		double alarmLimit;
		boolean selectiveAvailability;
		boolean baroAided;
		/**
		 * Given in degrees; it is converted to radians and compared as a sine.
		 */
		double maskAngle_deg;
		/**
		 * Order matters: the computed constellation is indexed in parallel with this list, and the
		 * first entry's week sets the almanac week.
		 */
		LinkedList<SatelliteEphemaris> satelliteList = new LinkedList<SatelliteEphemaris>();
		LinkedList<Airport> airportList = new LinkedList<Airport>();
		
		public Date getPredictionBegin() {
			return predictionBegin;
		}
		
		public void setPredictionBegin(Date predictionBegin) {
			this.predictionBegin = predictionBegin;
		}
		
		public int getDuration() {
			return duration;
		}
		
		public void setDuration(int duration) {
			this.duration = duration;
		}
		
		public double getAlarmLimit() {
			return alarmLimit;
		}
		
		public void setAlarmLimit(double alarmLimit) {
			this.alarmLimit = alarmLimit;
		}
		
		public boolean isSelectiveAvailability() {
			return selectiveAvailability;
		}
		
		public void setSelectiveAvailability(boolean selectiveAvailability) {
			this.selectiveAvailability = selectiveAvailability;
		}
		
		public boolean isBaroAided() {
			return baroAided;
		}
		
		public void setBaroAided(boolean baroAided) {
			this.baroAided = baroAided;
		}
		
		public double getMaskAngle_deg() {
			return maskAngle_deg;
		}
		
		public void setMaskAngle_deg(double maskAngle_deg) {
			this.maskAngle_deg = maskAngle_deg;
		}
		
		public LinkedList<SatelliteEphemaris> getSatelliteList() {
			return satelliteList;
		}
		public void setSatelliteList(LinkedList<SatelliteEphemaris> satelliteList) {
			this.satelliteList = satelliteList;
		}
		public LinkedList<Airport> getAirportList() {
			return airportList;
		}
		public void setAirportList(LinkedList<Airport> airportList) {
			this.airportList = airportList;
		}
		
		/**
		 * Writes the satellites, settings and airports to standard error; predictionBegin must be
		 * set beforehand.
		 */
		public void printCurrentRaimInputToConsole(){
			StringBuilder s = new StringBuilder("");
			int i;
			for (i=0;i<satelliteList.size();i++){
				s.append("\n"+satelliteList.get(i).toString());
			}
			s.append("\nPredictionBegin = "+predictionBegin.toGMTString());
			s.append("\nDuration = "+duration);
			s.append("\nAlarmLimit = "+alarmLimit);
			s.append("\nSA = "+selectiveAvailability);
			s.append("\nBaro Aided = "+baroAided);
			s.append("\nMask Angle = "+maskAngle_deg);
			
			s.append("\n");	
			
			s.append("\nAirportslist Size"+airportList.size());

				for (i=0;i<airportList.size();i++){
					System.out.print("hepp i am here");
				s.append("\nAirport"+i+" = "+airportList.get(i).toStringForList());
			}
			s.append("\n");
			s.append("\n");
			
			System.err.print(s.toString());
			
		}
}
