/*
 * Saves and restores NurEngine's registration number and login-record queue as the number, then a
 * count, then each record. It always reports version 1 and ignores any version it is given.
 */
package com.a.a.config2;

import com.a.a.datastore.DataReader;
import com.a.a.datastore.DataWriter;
import com.a.a.datastore.Persistable;

import java.io.IOException;

final class StateSerializer implements Persistable {
	private final long currentVersion;
	final NurEngine engine;

	public StateSerializer(NurEngine engine) {

		this.engine = engine;
		currentVersion = 1;
	}

	@Override
	public final long getVersion() {
		return currentVersion;
	}

	@Override
	public final void setVersion(long version) {
	}

	@Override
	public final void readFrom(DataReader in) throws IOException {

		String registrationNo = in.readUtf();
		// An empty stored string means there is no number, because writeTo stores null as an empty
		// string.
		engine.registrationNumber = (("".compareTo(registrationNo) == 0) ? null
				: registrationNo);

		// The queue is cleared first so that loaded records replace the in-memory queue rather
		// than extend it.
		engine.loginRecords.clear();

		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			String record = in.readUtf();

			// Empty entries are skipped, so a null record that was saved as empty is dropped on
			// reload and the queue becomes shorter.
			if ("".compareTo(record) != 0) {
				engine.loginRecords.addItem(record);
			}

		}

	}

	@Override
	public final void writeTo(DataWriter out) throws IOException {
		/*
		 * convert null to empty string.
		 */
		String reg = (engine.registrationNumber == null) ? ""
				: engine.registrationNumber;

		out.writeString(reg);
		int size = engine.loginRecords.size();
		out.writeInt(size);
		for (int i = 0; i < size; i++) {
			String record = (String) engine.loginRecords.getItem(i);
			if (record == null) {
				record = "";
			}
			out.writeString(record);

		}

	}

}
