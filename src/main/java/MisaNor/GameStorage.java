/*
 * Keeps three integer values (game, level and score) as decimal text in three MIDP record stores,
 * each opened or created by the constructor. The add methods append a record and the set methods
 * overwrite record 1. The read methods walk record ids from 1 to the record count, parse each
 * record and cache the result in a field, so a later record's value replaces an earlier one.
 * Exceptions are caught and dropped, so a failed read returns the cached value, which starts at 0.
 */
package MisaNor;

import javax.microedition.rms.RecordStore;

public final class GameStorage {

	public RecordStore levelStore = null;
	private RecordStore scoreStore = null;
	private RecordStore gameStore = null;
	private int score;
	private int gameValue;
	private int level;

	public GameStorage() {
		// Each store opens in its own try, so one failure leaves the others usable; a store that
		// fails stays null, and later calls on it throw inside their own try and change nothing.
		try {
			gameStore = RecordStore.openRecordStore("MisaNor", true);
		} catch (Exception e) {
		}
		try {
			levelStore = RecordStore.openRecordStore("LEVEL", true);
		} catch (Exception e) {
		}
		try {
			scoreStore = RecordStore.openRecordStore("Score", true);
		} catch (Exception e) {
		}
	}

	public final synchronized void addGameRecord(final String data) {
		final byte[] rec = data.getBytes();
		try {
			gameStore.addRecord(rec, 0, rec.length);
		} catch (Exception e) {
		}
	}

	// Returns the value parsed from the last record; keeps the previous value on failure.
	public final int readGameValue() {
		try {
			// The buffer grows only for a larger record, e.g. a 7-byte record gets a new 7-byte
			// buffer; len keeps bytes left over from an earlier, longer record out of the parse.
			byte[] rec = new byte[5];
			for (int index = 1; index <= gameStore.getNumRecords(); index++) {
				if (gameStore.getRecordSize(index) > rec.length) {
					rec = new byte[gameStore.getRecordSize(index)];
				}
				int len = gameStore.getRecord(index, rec, 0);
				gameValue = Integer.parseInt(new String(rec, 0, len));
			}
		} catch (Exception e) {
		}
		return gameValue;
	}

	public final synchronized void addLevelRecord(final String data) {
		final byte[] rec = data.getBytes();
		try {
			levelStore.addRecord(rec, 0, rec.length);
		} catch (Exception e) {
		}
	}

	public final int readLevel() {
		try {
			byte[] rec = new byte[5];
			for (int index = 1; index <= levelStore.getNumRecords(); index++) {
				if (levelStore.getRecordSize(index) > rec.length) {
					rec = new byte[levelStore.getRecordSize(index)];
				}
				int len = levelStore.getRecord(index, rec, 0);
				level = Integer.parseInt(new String(rec, 0, len));
			}
		} catch (Exception e) {
		}
		return level;
	}

	public final void setLevelRecord(final String data) {
		final byte[] rec = data.getBytes();
		try {
			// This overwrites record id 1, so it needs that record to exist already, e.g. from
			// addLevelRecord; otherwise the exception is dropped and nothing is stored.
			levelStore.setRecord(1, rec, 0, rec.length);
		} catch (Exception e) {
		}
	}

	public final synchronized void addScoreRecord(final String data) {
		final byte[] rec = data.getBytes();
		try {
			scoreStore.addRecord(rec, 0, rec.length);
		} catch (Exception e) {
		}
	}

	public final int readScore() {
		try {
			byte[] rec = new byte[5];
			// The loop quits at the first record that cannot be read or parsed, keeping the value
			// from the record before it.
			for (int index = 1; index <= scoreStore.getNumRecords(); index++) {
				if (scoreStore.getRecordSize(index) > rec.length) {
					rec = new byte[scoreStore.getRecordSize(index)];
				}
				int len = scoreStore.getRecord(index, rec, 0);
				score = Integer.parseInt(new String(rec, 0, len));
			}
		} catch (Exception e) {
		}
		return score;
	}

	public final void setScoreRecord(final String data) {
		final byte[] rec = data.getBytes();
		try {
			scoreStore.setRecord(1, rec, 0, rec.length);
		} catch (Exception e) {
		}
	}

}
