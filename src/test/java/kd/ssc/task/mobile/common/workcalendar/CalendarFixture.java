/*
 * Builds and saves the work-calendar test data from name/value pairs, each object under a new id
 * from one counter shared by all tests, so ids never repeat within a run. group and calendar save
 * at once; date and time then add rows to the calendar object already saved. The store holds that
 * object itself, so the rows are seen without a second save. day gives fixed dates, while today
 * and at give the current day and minute.
 */
package kd.ssc.task.mobile.common.workcalendar;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.Assume;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/** Saves calendars and work groups into the platform stand-in, each under fresh ids. */
final class CalendarFixture {

	/**
	 * The first id handed out is 1001.
	 */
	private static final AtomicLong IDS = new AtomicLong(1000);

	static long newId() {
		return IDS.incrementAndGet();
	}

	static DynamicObject object(String type, Object... pairs) {
		DynamicObject object = new DynamicObject(new DynamicObjectType(type));
		for (int i = 0; i < pairs.length; i += 2) {
			object.set((String) pairs[i], pairs[i + 1]);
		}
		return object;
	}

	static DynamicObject user(String name) {
		// The user is never saved; group and date rows hold the object, which query rows read as
		// its id.
		return object("bos_user", "id", newId(), "name", name, "phone", "tel-" + name);
	}

	/** A group of the center, saved; members are given as pairs of user and in-use flag. */
	static String group(long center, Object... members) {
		DynamicObject group = object("task_usergroup", "id", newId(), "createorg", center);
		// members alternate user and in-use flag; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < members.length; i += 2) {
			group.getDynamicObjectCollection("entryentity")
					.add(object("entryentity", "userfield", members[i], "usestatus", members[i + 1]));
		}
		BusinessDataServiceHelper.save(group);
		// getString turns the Long id into text such as "1005", the form the API takes for a
		// group.
		return group.getString("id");
	}

	static DynamicObject calendar(long center) {
		DynamicObject calendar = object("ssc_workcalendarsetting", "id", newId(), "ssccenter", center);
		BusinessDataServiceHelper.save(calendar);
		return calendar;
	}

	static DynamicObject date(DynamicObject calendar, Date day, SscLevelType level, String group, DynamicObject user,
			SscDateType type) {
		// usergroup turns the group text back into a Long, and ssc copies the calendar's center.
		DynamicObject date = object("dateentry", "id", newId(), "ssc", calendar.get("ssccenter"), "level",
				level.getValue(), "usergroup", group == null ? null : Long.valueOf(group), "user", user, "date", day,
				"datetype", type.getValue());
		calendar.getDynamicObjectCollection("dateentry").add(date);
		return date;
	}

	/** Adds a time row: morning begin and end, then afternoon begin and end. */
	static DynamicObject time(DynamicObject date, SscTimeType type, String... times) {
		date.getDynamicObjectCollection("timeentry").add(object("timeentry", "timetype", type.getValue(),
				"begintimeam", times[0], "endtimeam", times[1], "begintimepm", times[2], "endtimepm", times[3]));
		return date;
	}

	static Date day(int offset) {
		Calendar day = Calendar.getInstance();
		// The lenient Calendar rolls large offsets across month and year ends, so offsets 304 and
		// 305 fall on either side of a new year.
		day.set(2025, Calendar.MARCH, 2 + offset, 0, 0, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTime();
	}

	static Date today() {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day.getTime();
	}

	/** "HH:mm" of the current minute plus minutes; skips the test in the minutes around midnight. */
	static String at(int minutes) {
		Calendar now = Calendar.getInstance();
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		// Skips the test within two minutes of midnight so that at(-2) to at(2) holds the current
		// minute without wrapping; larger offsets can wrap, e.g. at 23:55 at(10) gives "00:05".
		Assume.assumeTrue(minute >= 2 && minute < 1438);
		return SscWorkCalendarUtil.getTimeShow(Math.floorMod(minute + minutes, 1440) * 60);
	}
}
