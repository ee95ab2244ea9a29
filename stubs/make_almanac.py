# Writes almanac.yuma.txt, the almanac server's stand-in: a YUMA almanac of a GPS-like constellation,
# six orbital planes of five satellites each, PRN 30 marked unhealthy. Run: python3 make_almanac.py
import math

WEEK = 401        # GPS week 2449 (from 13/12/2026) modulo 1024
TOA = 405504      # seconds into that week
rows = []
for plane in range(6):
    for slot in range(5):
        prn = plane * 5 + slot + 1
        values = [
            ("ID:", "%02d" % prn),
            ("Health:", "063" if prn == 30 else "000"),
            ("Eccentricity:", "% .10E" % (0.002 + 0.002 * slot)),
            ("Time of Applicability(s):", "% .4f" % TOA),
            ("Orbital Inclination(rad):", "% .10f" % math.radians(55.0)),
            ("Rate of Right Ascen(r/s):", "% .10E" % -8.0e-9),
            ("SQRT(A)  (m 1/2):", "% .6f" % 5153.6),
            ("Right Ascen at Week(rad):", "% .10E" % math.radians(60.0 * plane - 150.0)),
            ("Argument of Perigee(rad):", "% .9f" % math.radians(30.0 * slot)),
            ("Mean Anom(rad):", "% .10E" % math.radians((72.0 * slot + 20.0 * plane) % 360.0 - 180.0)),
            ("Af0(s):", "% .10E" % 0.0),
            ("Af1(s/s):", "% .10E" % 0.0),
            ("week:", "% d" % WEEK),
        ]
        rows.append("******** Week %d almanac for PRN-%02d ********" % (WEEK, prn))
        # AlmanacReader reads each value from column 27 on.
        rows += ["%-27s%s" % (label, value) for label, value in values]
        rows.append("")

with open("almanac.yuma.txt", "w") as f:
    f.write("\n".join(rows) + "\n")
