package it.unitn.luca.statfunction;

/**
 * Maps between a flat index and one coordinate per category, with categItemcount[i] items in
 * category i.
 */
public class HierachyMgr {
	protected int nrcateg = 1;

	protected int[] categItemcount;

	protected int[] capacities;

	protected boolean reverse;

	protected int maxval;

	public HierachyMgr(int[] itemCnt, boolean rev) {
		this.categItemcount = itemCnt;
		nrcateg = categItemcount.length;
		reverse = rev;
		capacities = new int[nrcateg];
		maxval = 1;
		// maxval is the number of flat positions. For example, counts {2,3,4} give 24, so valid
		// flat indices are 0 to 23.
		for (int i = 0; i < nrcateg; i++) {
			maxval *= categItemcount[i];
		}
		// With reverse set, the first category varies fastest: {2,3,4} gives capacities {1,2,6}.
		// Otherwise the last varies fastest: capacities {12,4,1}.
		if (reverse) {
			for (int i = 0; i < nrcateg; i++) {
				if (i == 0)
					capacities[i] = 1;
				else
					capacities[i] = capacities[i - 1] * categItemcount[i - 1];
			}
		}
		else {
			for (int i = nrcateg-1; i >=0; i--) {
				if (i == nrcateg-1)
					capacities[i] = 1;
				else
					capacities[i] = capacities[i + 1] * categItemcount[i + 1];
			}
			
		}
	}

	/*******************************************************************************************************************
	 * returns an integer array of indices corresponding to the category corrdinates of the flat index, in hierachical
	 * order of the categories; assuming the last category is varying faster
	 * 
	 * @param flat
	 *            the index  of the flat, linear, representation
	 ***************************************************************************************************************** */
	public int[] flat2hierarchy(int flat) throws Exception {
		int[] ret = new int[nrcateg];
		if (flat>maxval-1) throw new Exception("flat index too large");
		int itemtosub=0;
		int pos=0;
		// Divides by the largest capacity first and carries the remainder on. For example, flat 17
		// with {2,3,4} gives {1,1,1} (12+4+1), or {1,2,2} (1+4+12) when reverse is set.
		if (reverse) {
		  for (int j=nrcateg-1;j>=0;j--) {
			    // which step?
			    pos=(flat-itemtosub)/capacities[j];
			    ret[j]=pos;
			    itemtosub+=(pos)*capacities[j];
		  }
		}
		else {
		  for (int j=0;j<nrcateg;j++) {
			    // which step?
			    pos=(flat-itemtosub)/capacities[j];
			    ret[j]=pos;
			    itemtosub+=(pos)*capacities[j];
		  }	
		
		}
		return ret;
	}

	/*******************************************************************************************************************
	 * returns an integer representing the corresponding offset in th flat, linear, representation
	 * 
	 * @param coords
	 *            corresponds to the array of index positions for the categories concerned
	 *           
	 ******************************************************************************************************************** */
	public int hierarchy2flat(int[] coords) throws Exception {
		int ret = 0;
		// first check
		if (! (coords.length==nrcateg)) throw new Exception("nr of dimension mismatch");
		// This is the inverse of flat2hierarchy. Each coordinate must lie in 0 to count-1 for its
		// category.
		for (int j = 0; j< nrcateg; j++) {
			if (coords[j]<0 || coords[j]>  categItemcount[j]-1)
				throw new Exception("index for dim " + j + " too large");
			ret +=capacities[j]*coords[j];
		}
		return ret;
	}

}
