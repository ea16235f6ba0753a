/*
 * Builds one center's calendar for today and a three-member work group, and saves both before any
 * query is made. It then prints each person that SscWorkCalendarApi.getPersonWorkList gives for
 * center "1" and group "2", with whether they are at work at the current minute. object fills any
 * DynamicObject from name/value pairs, and dateRow uses it to append a date row with one time row
 * to the calendar. Last it builds a chart and prints its entries as a map.
 */
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.DynamicObjectType;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.ssc.task.mobile.common.chart.M;
import kd.ssc.task.mobile.common.workcalendar.PersonInfo;
import kd.ssc.task.mobile.common.workcalendar.SscWorkCalendarApi;

/**
 * Does the platform's part, saving a center's calendar and a work group into the stand-in, then
 * calls the library.
 */
public class WorkCalendarExample {

	/**
	 * Pairs alternate property name and value, e.g. ("id", 101L, "name", "Ann") sets two
	 * properties; an odd count throws ArrayIndexOutOfBoundsException on the last name.
	 */
	static DynamicObject object(DynamicObjectType type, Object... pairs) {
		DynamicObject object = new DynamicObject(type);
		for (int i = 0; i < pairs.length; i += 2) {
			object.set((String) pairs[i], pairs[i + 1]);
		}
		return object;
	}

	static void dateRow(DynamicObject calendar, Date today, String level, Object user, String dateType,
			String timeType, String... windows) {
		DynamicObjectCollection dates = calendar.getDynamicObjectCollection("dateentry");
		// The id is 10 plus the rows already in the entry, so the three calls below give 10, 11
		// and 12; a level "1" row gets a null usergroup, and any other level points at group 2.
		DynamicObject date = object(dates.getDynamicObjectType(), "id", 10L + dates.size(), "ssc", 1L, "level", level,
				"usergroup", "1".equals(level) ? null : 2L, "datetype", dateType, "user", user, "date", today);
		DynamicObjectCollection times = date.getDynamicObjectCollection("timeentry");
		// windows are read as morning begin, morning end, afternoon begin, afternoon end, so fewer
		// than four throws; the overtime row passes empty afternoon strings.
		times.add(object(times.getDynamicObjectType(), "timetype", timeType, "begintimeam", windows[0],
				"endtimeam", windows[1], "begintimepm", windows[2], "endtimepm", windows[3]));
		dates.add(date);
	}

	public static void main(String[] args) throws Exception {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting with the day pattern and parsing back drops the time of day, leaving midnight
		// today in the default time zone.
		Date today = day.parse(day.format(new Date()));
		DynamicObjectType user = new DynamicObjectType("bos_user");
		DynamicObject ann = object(user, "id", 101L, "name", "Ann", "phone", "555-0101");
		DynamicObject bob = object(user, "id", 102L, "name", "Bob", "phone", "555-0102");
		DynamicObject cid = object(user, "id", 103L, "name", "Cid", "phone", "555-0103");

		// Center 1: a workday for the center, a longer one for group 2, and overtime for Bob.
		DynamicObject calendar = object(new DynamicObjectType("ssc_workcalendarsetting"), "id", 1000L, "ssccenter", 1L);
		dateRow(calendar, today, "1", null, "1", "1", "09:00", "12:00", "13:30", "18:00");
		dateRow(calendar, today, "2", null, "1", "1", "08:00", "12:00", "13:00", "17:00");
		dateRow(calendar, today, "3", bob, "1", "3", "18:00", "22:00", "", "");
		BusinessDataServiceHelper.save(calendar);

		DynamicObject group = object(new DynamicObjectType("task_usergroup"), "id", 2L, "createorg", 1L);
		// Each pair is a user and its usestatus flag; the tests expect a member saved with false,
		// as ann is, to be left out of getPersonWorkList.
		for (Object[] member : new Object[][] { { cid, true }, { bob, true }, { ann, false } }) {
			group.getDynamicObjectCollection("entryentity").add(object(group.getDynamicObjectCollection("entryentity")
					.getDynamicObjectType(), "userfield", member[0], "usestatus", member[1]));
		}
		BusinessDataServiceHelper.save(group);

		System.out.println("Group 2 at " + new SimpleDateFormat("HH:mm").format(new Date()) + ":");
		for (PersonInfo person : SscWorkCalendarApi.getPersonWorkList("1", "2")) {
			System.out.println("  " + person.getUserName() + "  " + person.getPhone() + "  "
					+ (person.isWorkStatus() ? "at work" : "not at work"));
		}

		M chart = M.map().kv("title", "Tasks this week")
				.kv("legend", filler -> filler.kv("done", "Done").kv("open", "Open"))
				.kv("xAxis", M.arraylist("Mon", "Tue", "Wed"))
				.list("series", 12, 7, 9);
		System.out.println("Chart map:");
		for (Map.Entry<String, Object> entry : chart.entrySet()) {
			Object value = entry.getValue();
			// A value that is an Object[] prints element by element through Arrays.toString; any
			// other prints through its own toString.
			System.out.println("  " + entry.getKey() + " = "
					+ (value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
		}
	}
}
