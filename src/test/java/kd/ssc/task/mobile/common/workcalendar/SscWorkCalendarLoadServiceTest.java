/*
 * Runs SscWorkCalendarLoadService and SscDateType on fixed days from CalendarFixture.day, with
 * full workday rows from 09:00 to 12:00 and 13:00 to 18:00, so results do not depend on when the
 * tests run. Each method first gets well-formed data, and the last test pins how bad input is
 * answered: with null, an empty list or a NumberFormatException.
 */
package kd.ssc.task.mobile.common.workcalendar;

import static kd.ssc.task.mobile.common.workcalendar.CalendarFixture.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.DynamicObjectType;

public class SscWorkCalendarLoadServiceTest {

	private static Map<String, String> params(String... pairs) {
		Map<String, String> params = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			params.put(pairs[i], pairs[i + 1]);
		}
		return params;
	}

	/**
	 * Returns the date row rather than the calendar, so a caller can add a second time row to the
	 * same date.
	 */
	private static DynamicObject workday(DynamicObject calendar, int offset, SscLevelType level, String group) {
		return time(date(calendar, day(offset), level, group, null, SscDateType.WORKDATE), SscTimeType.WORKTIME,
				"09:00", "12:00", "13:00", "18:00");
	}

	@Test
	public void loadWorkCalendarGivesTheYearOfTheCenterOrOfOneGroup() {
		long center = newId();
		String group = group(center);
		DynamicObject calendar = calendar(center);
		workday(calendar, 0, SscLevelType.SSCCENTER, null);
		workday(calendar, 304, SscLevelType.SSCCENTER, null); // 31 Dec 2025
		workday(calendar, 305, SscLevelType.SSCCENTER, null); // 1 Jan 2026
		workday(calendar, 1, SscLevelType.GROUP, group);

		// Only center rows of the requested year come back, in the order added: day(305) lies in
		// the next year, and the group row on day(1) is left out.
		DynamicObjectCollection rows = SscWorkCalendarLoadService.loadWorkCalendar(params("year", "2025", "ssc", center + ""));
		assertEquals(Arrays.asList(day(0), day(304)),
				rows.stream().map(row -> row.getDate("dateentry.date")).collect(Collectors.toList()));
		// Given usergroup, only that group's row remains and the center rows drop out.
		rows = SscWorkCalendarLoadService.loadWorkCalendar(params("year", "2025", "ssc", center + "", "usergroup", group));
		assertEquals(1, rows.size());
		assertEquals(day(1), rows.get(0).getDate("dateentry.date"));
	}

	@Test
	public void getCalendarTimeOfWorkTimeGivesTheWorkTimeRowsOfOneDate() {
		long center = newId();
		DynamicObject calendar = calendar(center);
		// day(0) also gets an off-time row; the single expected row shows that off-time rows are
		// dropped, and the "date" text picks day(0) only.
		time(workday(calendar, 0, SscLevelType.SSCCENTER, null), SscTimeType.OFFTIME, "10:00", "11:00", "", "");
		workday(calendar, 1, SscLevelType.SSCCENTER, null);

		DynamicObjectCollection rows = SscWorkCalendarLoadService
				.getCalendarTimeOfWorkTime(params("date", "2025-03-02", "ssc", center + ""));
		assertEquals(1, rows.size());
		assertEquals(SscTimeType.WORKTIME.getValue(), rows.get(0).getString("dateentry.timeentry.timetype"));
		assertEquals("18:00", rows.get(0).getString("dateentry.timeentry.endtimepm"));
	}

	@Test
	public void getUserByGroupIdMapsInUseMembersToNameAndPhone() {
		DynamicObject ann = user("Ann");
		// bo is not in use and the third member has no user, so only ann remains, mapped to its
		// name then its phone.
		String group = group(newId(), ann, true, user("Bo"), false, null, true);
		assertEquals(Collections.singletonMap(ann.getLong("id"), Arrays.asList("Ann", "tel-Ann")),
				SscWorkCalendarLoadService.getUserByGroupId(group));
	}

	@Test
	public void getUserListByGroupIdGivesInUseMembersByName() {
		// cy was added before ann, yet the expected list is sorted by name, with bo left out.
		String group = group(newId(), user("Cy"), true, user("Bo"), false, user("Ann"), true);
		assertEquals(Arrays.asList("Ann", "Cy"), SscWorkCalendarLoadService.getUserListByGroupId(group).stream()
				.map(PersonInfo::getUserName).collect(Collectors.toList()));
	}

	@Test
	public void getUserIdListGivesEveryMember() {
		DynamicObject ann = user("Ann"), bo = user("Bo");
		// Unlike the lookups above, the id list keeps bo, not in use, in the order added.
		assertEquals(Arrays.asList(ann.getLong("id"), bo.getLong("id")),
				SscWorkCalendarLoadService.getUserIdList(group(newId(), ann, true, bo, false)));
	}

	@Test
	public void validateDateCalendarGivesTheDaysWithoutCenterRow() {
		long center = newId();
		DynamicObject calendar = calendar(center);
		// day(2) has only a group row, so it counts as unset, like day(0), which has no row at
		// all.
		workday(calendar, 1, SscLevelType.SSCCENTER, null);
		workday(calendar, 2, SscLevelType.GROUP, group(center));
		assertEquals(new HashSet<>(Arrays.asList(day(0), day(2))),
				SscWorkCalendarLoadService.validateDateCalendar(center + "", day(0), day(2)));
	}

	@Test
	public void getDynamicObjectTypeGivesTheEntryTypesAndCalendarsOfASpan() {
		long center = newId();
		DynamicObject calendar = calendar(center);
		workday(calendar, 1, SscLevelType.SSCCENTER, null);
		// Over day(0) to day(2), the center's saved calendar is expected as the only element of an
		// array.
		Map<String, Object> types = SscWorkCalendarLoadService.getDynamicObjectType(day(0), day(2), center + "");
		assertEquals("dateentry", ((DynamicObjectType) types.get("dateEntryType")).getName());
		assertEquals("timeentry", ((DynamicObjectType) types.get("timeEntryType")).getName());
		assertArrayEquals(new DynamicObject[] { calendar }, (DynamicObject[]) types.get("workCalendars"));
	}

	@Test
	public void getGroupGivesTheGroupsOfAnOrganisation() {
		long org = newId();
		// Group ids come back as text in the order created; the group of another organisation
		// stays out.
		List<String> groups = Arrays.asList(group(org), group(org));
		group(newId());
		assertEquals(groups, SscWorkCalendarLoadService.getGroup(org));
	}

	@Test
	public void getSscDateTypeFindsATypeByItsCode() {
		assertEquals(SscDateType.HALFWORKDATEPM, SscDateType.getSscDateType("6"));
	}

	@Test
	public void badInputsGiveWhatTheCodeSays() {
		// Code "9" matches no date type. A year that is no number gives null from
		// loadWorkCalendar. A group id that is no number gives an empty list from getUserIdList
		// but a NumberFormatException from getGroup. A center with no calendar gives null instead
		// of a types map.
		assertNull(SscDateType.getSscDateType("9"));
		assertNull(SscWorkCalendarLoadService.loadWorkCalendar(params("year", "20x5", "ssc", "1")));
		assertEquals(Collections.emptyList(), SscWorkCalendarLoadService.getUserIdList("abc"));
		assertNull(SscWorkCalendarLoadService.getDynamicObjectType(day(0), day(2), newId() + ""));
		assertThrows(NumberFormatException.class, () -> SscWorkCalendarLoadService.getGroup("abc"));
	}
}
