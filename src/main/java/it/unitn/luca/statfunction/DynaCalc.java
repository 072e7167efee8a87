package it.unitn.luca.statfunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class DynaCalc {
	public HashMap<String, CalcEntry> cache;
	public HashSet<String> staleEntries;

	public DynaCalc() {
		cache = new HashMap<String, CalcEntry>();
		staleEntries = new HashSet<String>();
	}

	public void addEntry(String name, CalcEntry newentry) {
		try {
			// Adding a name again replaces its entry and marks it stale again.
			cache.put(name, newentry);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		staleEntries.add(name); // always recalc
	}

	/**
	 * Only entries marked stale since the last calc are recomputed; an entry whose input could not
	 * be built is skipped. The set is copied first and cleared only after every stale entry has run.
	 */
	public void calc() {
		// force batch calcs
		ArrayList<String> entries = new ArrayList<String>(staleEntries);
		int Ncalc = entries.size();
		for (int i = 0; i < Ncalc; i++) {
			if (!cache.get(entries.get(i)).isError)
				cache.get(entries.get(i)).doCalc();
		}
		staleEntries.clear();
	}

	public static void main(String[] args) {
	}

}
