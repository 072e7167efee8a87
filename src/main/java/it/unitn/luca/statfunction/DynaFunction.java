/*
 * Implements a spreadsheet function dyna that answers from a cache keyed by ticker and flag, which
 * is filled between calculation runs. A miss records the ticker and flag as stale and returns an
 * error. When the model reports that a calculation finished, updateCache runs on the Swing event
 * thread, stores entries for the stale pairs, clears the stale sets and asks for another
 * calculation, in which evaluate finds those entries. Model events also clear the cache and set
 * the run time used for expiry.
 */
package it.unitn.luca.statfunction;

import QAPI.QValue;
import QAPI.events.QuantrixEvent;
import QAPI.events.QuantrixEventListener;
import QAPI.events.QuantrixEventType;
import QAPI.plugin.functions.AbstractQFunction;
import QAPI.plugin.functions.IFunction;
import QAPI.plugin.functions.QFormulaContext;
import QAPI.plugin.functions.QType;
import QAPI.plugin.functions.QValueFactory;
import QAPI.plugin.functions.QValueList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.SwingUtilities;

public class DynaFunction extends AbstractQFunction implements
		QuantrixEventListener {

	protected HashSet staleTickers = new HashSet();

	protected HashSet staleFields = new HashSet();

	protected HashMap cache = new HashMap();

	protected long calculationRunTimestamp;

	protected boolean serverError;

	protected boolean isListeningToModel = false;

	private class Entry {
		long timestamp;

		QValueList value;

		Entry(QValue value, long timestamp) {
			this.timestamp = timestamp;
			this.value = QValueFactory.createSingletonValueList(value);
		}

		boolean isValid() {
			// Age is measured against the start of the current calculation run, not the clock: an
			// entry stamped at 1000 stays valid while the run stamp is below 601000.
			if (calculationRunTimestamp - timestamp < 600000L) { // 10 minutes
				return true;
			} else {
				return false;
			}
		}
	}

	public String name() {
		return "dyna";
	}

	public QType returnType() {
		return QType.cValueType;
	}

	QType[] cArgTypes = { QType.cValueType, QType.cValueType };

	public QType[] argumentTypes() {
		return cArgTypes;
	}

	public QValueList evaluate(QValueList[] argumentValues) {
		String ticker = argumentValues[0].firstValue().getStringValue();
		String flag = argumentValues[1].firstValue().getStringValue();
		// A blank or null ticker or flag gives error value 3 without touching the cache or the
		// stale sets.
		if ((ticker != null) && (ticker.length() != 0) && (flag != null)
				&& (flag.length() != 0)) {
			// updateCache builds keys the same way, with sKeySeparator.
			String key = (ticker + sKeySeparator + flag);
			Entry entry = (Entry) cache.get(key);
			if ((entry != null) && (entry.isValid())) {
				return entry.value;
			} else {
				// The listener must be attached so that the DidCalculate event arrives and fills
				// the cache for this miss.
				ensureListening();
				staleTickers.add(ticker);
				staleFields.add(flag);
				return QValueFactory.createErrorValueList("#DYNA_CALC");
			}
		} else {
			return QValueFactory.createSingletonValueList(QValueFactory
					.createErrorValue(3));
		}
	}

	private static String[] argNames = { "ticker", "flag" };

	public String[] getArgumentNames() {
		return argNames;
	}

	public static String[] argDocs = { "The ticker symbol for the stock",
			"The flag indicating the information to be retrieved" };

	QFormulaContext context;

	public String[] getArgumentDocs() {
		return argDocs;
	}

	public IFunction copy() {
		return new DynaFunction();
	}

	public void ensureListening() {
		if (!(isListeningToModel)) {
			context.getModel().addListener(this);
			isListeningToModel = true;
		}
	}

	public void registerFormulaContext(QFormulaContext context) {
		this.context = context;
		if (context.getModel() != null)
			ensureListening();
	}

	public void unregisterFormulaContext(QFormulaContext context) {
		context.getModel().removeListener(this);
		this.context = null;
		isListeningToModel = false;
	}

	private static final String sKeySeparator = "--|--";

	public void updateCache() {
		// This check ends the calculate/update cycle: the recalculation requested below finds
		// every key cached, records no new misses, and the next DidCalculate does nothing here.
		if (staleTickers.size() > 0) {
			ArrayList tickers = new ArrayList(this.staleTickers);
			ArrayList fields = new ArrayList(this.staleFields);
			try {
				long timestamp = System.currentTimeMillis();
				int end = tickers.size();
				// Tickers and fields are kept in separate sets, so keys are built for their full
				// cross product: 2 stale tickers and 3 stale fields give 6 entries, including
				// pairs no cell asked for.
				for (int ct = 0; ct < end; ++ct) {
					int endf = fields.size();
					for (int ctf = 0; ctf < endf; ++ctf) {
						String key = (tickers.get(ct).toString()
								+ sKeySeparator + fields.get(ctf).toString());
						double val = ct * ctf + Math.round(Math.random() * 100);
						this.cache.put(key, new Entry(QValueFactory
								.createValue(val), timestamp));
					}
				}
			} catch (Exception e) {
				System.out.println(e.getMessage());
			}
			// The sets were copied above and are cleared even if building the entries failed
			// partway.
			this.staleTickers.clear();
			this.staleFields.clear();
			this.context.getModel().calculate();
		}
	}

	public void notify(QuantrixEvent event) {
		QuantrixEventType type = event.getType();
		if (type == QuantrixEventType.cModelWillRecalculateAll) {
			cache.clear(); // all
		} else if (type == QuantrixEventType.cModelWillCalculate) {
			calculationRunTimestamp = System.currentTimeMillis();
			// Clearing here limits the next update to misses seen during this run.
			staleTickers.clear();
			staleFields.clear();
			context.forceRecalc();
		} else if (type == QuantrixEventType.cModelDidCalculate) {
			// Deferred so that the update and its calculate request run after the current
			// calculation has returned.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					updateCache();
				}
			});
		}
	}

}
