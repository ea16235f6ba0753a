/*
 * Runs SscWorkCalendarApi against data from CalendarFixture, placing each window around the
 * current minute or ahead of it, so the expected status holds whenever the tests run.
 * getPersonWorkList is expected to list only in-use members, by name, while isPersonsWork maps
 * every member. An employee row decides only inside its window, group rows win over center rows,
 * and a half workday counts only its own half. A center without a calendar gives an empty map and
 * a group without members gives null.
 */
package kd.ssc.task.mobile.common.workcalendar;

import static kd.ssc.task.mobile.common.workcalendar.CalendarFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class SscWorkCalendarApiTest {

	/** A workday row for today whose morning holds the current minute, or not. */
	private static DynamicObject workday(DynamicObject calendar, SscLevelType level, String group, boolean now) {
		// now places the morning from two minutes before to two minutes after the current minute;
		// otherwise the morning runs 10 to 20 minutes ahead, and the afternoon is 30 to 40 minutes
		// ahead either way.
		String[] morning = now ? new String[] { at(-2), at(2) } : new String[] { at(10), at(20) };
		return time(date(calendar, today(), level, group, null, SscDateType.WORKDATE), SscTimeType.WORKTIME,
				morning[0], morning[1], at(30), at(40));
	}

	/** An employee row for today with one time row whose window holds the current minute, or not. */
	private static void employee(DynamicObject calendar, String group, DynamicObject user, SscTimeType type,
			boolean now) {
		time(date(calendar, today(), SscLevelType.EMPLOYEE, group, user, SscDateType.WORKDATE), type,
				now ? at(-2) : at(10), now ? at(2) : at(20), at(30), at(40));
	}

	private static Map<Long, Boolean> status(Object... userAndStatus) {
		Map<Long, Boolean> map = new HashMap<>();
		for (int i = 0; i < userAndStatus.length; i += 2) {
			map.put(((DynamicObject) userAndStatus[i]).getLong("id"), (Boolean) userAndStatus[i + 1]);
		}
		return map;
	}

	@Test
	public void getPersonWorkListGivesInUseMembersByNameWithStatusNow() {
		long center = newId();
		DynamicObject cy = user("Cy"), ann = user("Ann"), bo = user("Bo");
		// bo, flagged false, must be missing, and ann, with no row of its own, takes the group
		// workday's status.
		String group = group(center, cy, true, ann, true, bo, false);
		DynamicObject calendar = calendar(center);
		workday(calendar, SscLevelType.GROUP, group, true);
		// cy's off-time window holds now, so cy is expected not at work although the group workday
		// holds now; cy was added first yet sorts after ann.
		employee(calendar, group, cy, SscTimeType.OFFTIME, true);

		List<PersonInfo> people = SscWorkCalendarApi.getPersonWorkList(center + "", group);
		assertEquals(2, people.size());
		assertEquals("Ann", people.get(0).getUserName());
		assertEquals("tel-Ann", people.get(0).getPhone());
		assertTrue(people.get(0).isWorkStatus());
		assertEquals("Cy", people.get(1).getUserName());
		assertFalse(people.get(1).isWorkStatus());
	}

	@Test
	public void isPersonsWorkMapsEachMemberToStatusNow() {
		long center = newId();
		DynamicObject ann = user("Ann"), bo = user("Bo");
		String group = group(center, ann, true, bo, false);
		// A single center row with no group: bo, not in use, still gets true alongside ann.
		workday(calendar(center), SscLevelType.SSCCENTER, null, true);
		assertEquals(status(ann, true, bo, true), SscWorkCalendarApi.isPersonsWork(center + "", group));
	}

	@Test
	public void employeeRowsFallBackOnGroupStatusOutsideTheirWindow() {
		long center = newId();
		DynamicObject off = user("Off"), offLater = user("OffLater"), plain = user("Plain");
		String working = group(center, off, true, offLater, true, plain, true);
		DynamicObject calendar = calendar(center);
		workday(calendar, SscLevelType.GROUP, working, true);
		// off's off-time window holds now, giving false; offLater's window is still ahead, so it
		// keeps the group's true, as plain does.
		employee(calendar, working, off, SscTimeType.OFFTIME, true);
		employee(calendar, working, offLater, SscTimeType.OFFTIME, false);
		assertEquals(status(off, false, offLater, true, plain, true),
				SscWorkCalendarApi.isPersonsWork(center + "", working));

		DynamicObject over = user("Over"), overLater = user("OverLater"), work = user("Work");
		// plain also joins this group, whose workday is ahead, and is expected false here but true
		// in working, because status is looked up per group.
		String resting = group(center, over, true, overLater, true, work, true, plain, true);
		workday(calendar, SscLevelType.GROUP, resting, false);
		// The overtime row for over and the worktime row for work hold now, giving true against
		// the group's false; overLater's window is ahead, so it stays false.
		employee(calendar, resting, over, SscTimeType.OVERTIME, true);
		employee(calendar, resting, overLater, SscTimeType.OVERTIME, false);
		employee(calendar, resting, work, SscTimeType.WORKTIME, true);
		assertEquals(status(over, true, overLater, false, work, true, plain, false),
				SscWorkCalendarApi.isPersonsWork(center + "", resting));
	}

	@Test
	public void groupRowsComeBeforeCenterRowsAndNoRowKeepsTheDefault() {
		long center = newId();
		DynamicObject ann = user("Ann");
		String group = group(center, ann, true);
		DynamicObject calendar = calendar(center);
		// The center row holds now and the group row does not; the expected false shows the group
		// row decides.
		workday(calendar, SscLevelType.SSCCENTER, null, true);
		workday(calendar, SscLevelType.GROUP, group, false);
		assertEquals(status(ann, false), SscWorkCalendarApi.isPersonsWork(center + "", group));

		// bare has no calendar saved, yet getPersonWorkList still lists ann, with workStatus left
		// false.
		long bare = newId();
		String unset = group(bare, ann, true);
		assertEquals(Collections.emptyMap(), SscWorkCalendarApi.isPersonsWork(bare + "", unset));
		assertFalse(SscWorkCalendarApi.getPersonWorkList(bare + "", unset).get(0).isWorkStatus());
	}

	@Test
	public void halfWorkdayCountsOnlyItsOwnHalf() {
		long center = newId();
		DynamicObject ann = user("Ann");
		DynamicObject calendar = calendar(center);
		String morning = group(center, ann, true), afternoon = group(center, ann, true);
		// Both rows put the morning 10 to 20 minutes ahead and the afternoon around now, so only
		// the PM half-day gives true.
		time(date(calendar, today(), SscLevelType.GROUP, morning, null, SscDateType.HALFWORKDATEAM),
				SscTimeType.WORKTIME, at(10), at(20), at(-2), at(2));
		time(date(calendar, today(), SscLevelType.GROUP, afternoon, null, SscDateType.HALFWORKDATEPM),
				SscTimeType.WORKTIME, at(10), at(20), at(-2), at(2));
		assertEquals(status(ann, false), SscWorkCalendarApi.isPersonsWork(center + "", morning));
		assertEquals(status(ann, true), SscWorkCalendarApi.isPersonsWork(center + "", afternoon));
	}

	@Test
	public void groupWithoutMembersGivesNull() {
		long center = newId();
		workday(calendar(center), SscLevelType.SSCCENTER, null, true);
		assertNull(SscWorkCalendarApi.isPersonsWork(center + "", group(center)));
	}

	@Test
	public void isWorkExcludesBothEndsOfTheWindow() {
		// With "09:00" to "12:00", the times 10:30 and 09:01 count, while 09:00, 12:00 and 13:00
		// do not.
		assertTrue(SscWorkCalendarApi.isWork("09:00", "12:00", "10:30"));
		assertFalse(SscWorkCalendarApi.isWork("09:00", "12:00", "13:00"));
		assertFalse(SscWorkCalendarApi.isWork("09:00", "12:00", "09:00"));
		assertFalse(SscWorkCalendarApi.isWork("09:00", "12:00", "12:00"));
		assertTrue(SscWorkCalendarApi.isWork("09:00", "12:00", "09:01"));
	}

	@Test
	public void getDataGivesTheRowsOfOneDateAtEachLevel() {
		long center = newId();
		DynamicObject ann = user("Ann"), bo = user("Bo");
		String group = group(center, ann, true, bo, true);
		DynamicObject calendar = calendar(center);
		// One day(0) row per level, all carrying the group and only the employee row a user, plus
		// a day(1) center row that must stay out.
		for (SscLevelType level : SscLevelType.values()) {
			time(date(calendar, day(0), level, group, level == SscLevelType.EMPLOYEE ? ann : null,
					SscDateType.WORKDATE), SscTimeType.WORKTIME, "09:00", "12:00", "13:00", "18:00");
		}
		time(date(calendar, day(1), SscLevelType.SSCCENTER, null, null, SscDateType.WORKDATE),
				SscTimeType.WORKTIME, "09:00", "12:00", "13:00", "18:00");

		// No group selects level "1", a group alone selects "2", and a group with user ids selects
		// "3"; bo has no employee row, so only ann's comes back, read by dotted names.
		assertLevel("1", SscWorkCalendarApi.getData(center + "", null, day(0), null));
		assertLevel("2", SscWorkCalendarApi.getData(center + "", group, day(0), null));
		DynamicObjectCollection rows = SscWorkCalendarApi.getData(center + "", group, day(0),
				Arrays.asList(ann.getLong("id"), bo.getLong("id")));
		assertLevel("3", rows);
		assertEquals(ann.getLong("id"), rows.get(0).getLong("dateentry.user"));
		assertEquals("09:00", rows.get(0).getString("dateentry.timeentry.begintimeam"));
	}

	private static void assertLevel(String level, DynamicObjectCollection rows) {
		assertEquals(1, rows.size());
		assertEquals(level, rows.get(0).getString("dateentry.level"));
	}
}
