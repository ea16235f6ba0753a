/*
 * Query helpers over ssc_workcalendarsetting calendar rows and task_usergroup work groups. The
 * calendar loaders chain QFilters on centre id, date or date range, and level, then return
 * flattened query rows. The member loaders read a group's entryentity rows and keep only those
 * with a user and a true usestatus. validateDateCalendar and getDynamicObjectType support
 * centre-level calendar upkeep. SscWorkCalendarApi calls getUserListByGroupId and getUserIdList to
 * list members before resolving their status.
 */
package kd.ssc.task.mobile.common.workcalendar;

import java.text.Collator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ssc.task.mobile.utils.CommonUtils;

public class SscWorkCalendarLoadService {

	private static Log logger = LogFactory.getLog(SscWorkCalendarLoadService.class);
	/**
	 * 通过参数查询相应日历配置数据（共享中心）
	 * 
	 * @param params
	 * @return
	 */
	public static DynamicObjectCollection loadWorkCalendar(Map<String, String> params) {
		// For parsing, the pattern yyy reads a four-digit year like yyyy. params must also hold a
		// numeric ssc, because Long.parseLong throws NumberFormatException otherwise.
		SimpleDateFormat SDF = new SimpleDateFormat("yyy-MM-dd");

		Date dateFrom;
		Date dateTo;
		try {
			// A missing year gives "null-01-01", which fails to parse, so the method returns null.
			dateFrom = SDF.parse(params.get("year") + "-01-01");
			dateTo = SDF.parse(params.get("year") + "-12-31");
		} catch (ParseException e) {
			logger.error("日期格式转换异常！" + e);
			return null;
		}
		QFilter filters = new QFilter("dateentry.ssc", "=", Long.parseLong(params.get("ssc")));
		filters.and(new QFilter("dateentry.date", ">=", dateFrom));
		filters.and(new QFilter("dateentry.date", "<=", dateTo));
		if (StringUtils.isNotEmpty(params.get("usergroup"))) {
			// With a usergroup, group-level rows for that group are selected; otherwise
			// centre-level rows are selected.
			filters.and(new QFilter("dateentry.usergroup", "=", Long.parseLong(params.get("usergroup"))));
			filters.and(new QFilter("dateentry.level", "=", SscLevelType.GROUP.getValue()));
		} else {
			filters.and(new QFilter("dateentry.level", "=", SscLevelType.SSCCENTER.getValue()));
		}
		return QueryServiceHelper.query("ssc_workcalendarsetting", "id,dateentry.*"
				, new QFilter[] { filters });

	}

	/**
	 * 查询相应日期“工作日”“半工作日”的工作时间段
	 * 
	 * @param params
	 * @return
	 */
	public static DynamicObjectCollection getCalendarTimeOfWorkTime(Map<String, String> params) {
		// The date param is parsed as year-month-day, and a missing or malformed value returns
		// null.
		SimpleDateFormat SDF = new SimpleDateFormat("yyy-MM-dd");
		Date date;
		try {
			date = SDF.parse(params.get("date"));
		} catch (ParseException e) {
			logger.error("日期格式转换异常！" + e);
			return null;
		}
		QFilter filters = new QFilter("dateentry.ssc", "=", Long.parseLong(params.get("ssc")));
		filters.and(new QFilter("dateentry.date", "=", date));
		// Only work-time entries are kept, and rows from every level on that date are returned
		// because no level filter is applied.
		filters.and(new QFilter("dateentry.timeentry.timetype", "=", SscTimeType.WORKTIME.getValue()));
		String select = "id,dateentry.id,dateentry.level,dateentry.ssc,dateentry.usergroup,dateentry.datetype,dateentry.timeentry.*";
				
		return QueryServiceHelper.query("ssc_workcalendarsetting", select
				, new QFilter[] { filters });
	}
	/**
	 * 根据作业组id获取对应用户信息
	 * 
	 * @param groupId
	 * @return
	 */
	public static Map<Long, List<String>> getUserByGroupId(String groupId) {
		Map<Long, List<String>> map = new HashMap<>(16);
		DynamicObject group = BusinessDataServiceHelper
				.loadSingle(groupId, "task_usergroup");
		
		DynamicObjectCollection groupUsers = group.getDynamicObjectCollection("entryentity");
		for(DynamicObject groupUser : groupUsers){
			// The value list is always [name, phone]. Members with no user, or that are not in use,
			// are skipped.
			List<String> subList = new ArrayList<>(3);
			DynamicObject user = (DynamicObject) groupUser.get("userfield");
			boolean status = groupUser.getBoolean("usestatus");
			if(user != null && status){
				subList.add(user.getString("name"));
				subList.add(user.getString("phone"));
				// When a user appears in several rows, the last row's name and phone win.
				map.put(user.getLong("id"), subList);
			}
		}
		return  map;
	}
	/**
	 * 获取用户列表（供移动端Api使用）
	 * 
	 * @param groupId
	 * @return
	 */
	public static List<PersonInfo> getUserListByGroupId(String groupId) {
		List<PersonInfo> userList = new ArrayList<>(16);
		DynamicObject group = BusinessDataServiceHelper
				.loadSingle(groupId, "task_usergroup");
		
		DynamicObjectCollection groupUsers = group.getDynamicObjectCollection("entryentity");
		for(DynamicObject groupUser : groupUsers){
			Object userO = groupUser.get("userfield");
			boolean status = groupUser.getBoolean("usestatus");
			if(userO != null && status){
				DynamicObject user = (DynamicObject) userO;
				PersonInfo personInfo = new PersonInfo();
				personInfo.setUid(user.getLong("id"));
				personInfo.setUserName(user.getString("name"));
				personInfo.setPhone(user.getString("phone"));
				userList.add(personInfo);
			}
		}
		// Sorted by name with a Chinese-locale Collator instead of raw character order, and a new
		// Collator is created for each comparison.
		Collections.sort(userList,new Comparator<PersonInfo>() {

			@Override
			public int compare(PersonInfo o1, PersonInfo o2) {
				return Collator.getInstance(Locale.CHINA).compare(o1.getUserName(), o2.getUserName());
			}
		});
		return userList;
	}
	/**
	 * 根据作业组id获取对应用户信息
	 * 
	 * @param groupId
	 * @return   userList 当用户id = 0时，method return 0 userList 为size为0的list
	 */
	public static List<Long> getUserIdList(String groupId) {
		QFilter qfilters = new QFilter("id", "=", CommonUtils.toLong(groupId, -1L));
		// Each result row is one member entry. If exactly one row comes back and its user id reads
		// "0", it is removed, so the result is empty rather than [0]. With two or more rows, zero
		// ids are kept.
		DynamicObjectCollection users = QueryServiceHelper.query("task_usergroup", "entryentity.userfield", new QFilter[] { qfilters });
		// 防止存入无效数据
		if( users.size() == 1 && users.get(0).getString("entryentity.userfield").equals("0") )
			users.remove(0);
		return users.stream().mapToLong(user -> user.getLong("entryentity.userfield")).boxed().collect(Collectors.toList());
	}
	
	/**
	 * 根据时间跨度查询未设置或不在范围内的日历
	 * 
	 * @param sscid
	 * @param startworkdate
	 * @param endworkdate
	 * @return
	 */
	public static Set<Date> validateDateCalendar(String sscid,Date startworkdate,Date endworkdate){
		// Returns the days from findDates(start, end) that have no centre-level calendar row. Date
		// equality compares milliseconds, so both sides must share the same time of day to cancel
		// out.
		QFilter filters = new QFilter("dateentry.ssc", "=", Long.parseLong(sscid));
		filters.and(new QFilter("dateentry.level", "=", SscLevelType.SSCCENTER.getValue()));
		filters.and(new QFilter("dateentry.date", ">=", startworkdate));
		filters.and(new QFilter("dateentry.date", "<=", endworkdate));
		DynamicObjectCollection dateEntrys =  QueryServiceHelper.query("ssc_workcalendarsetting", "dateentry.date", new QFilter[] {filters });
		Set<Date> dates = dateEntrys.stream().map(entry -> entry.getDate("dateentry.date")).collect(Collectors.toSet());
		Set<Date> selectDates = new HashSet<>(SscWorkCalendarUtil.findDates(startworkdate, endworkdate));
		selectDates.removeAll(dates);
		return selectDates;
	}

	/**
	 * Loads every centre-level calendar in the range and returns, under the keys dateEntryType,
	 * timeEntryType and workCalendars, the row type of the first calendar's dateentry, the row
	 * type of that entry's first timeentry, and the calendars themselves. Returns null when no
	 * calendar matches or the first one has no date entries.
	 */
	public static Map<String, Object> getDynamicObjectType(Object datestart, Object dateend, String sscId){
		Map<String, Object> dynamicObjectTypes = new HashMap<>(3);

		QFilter filters = new QFilter("dateentry.ssc", "=", Long.parseLong(sscId));
		filters.and(new QFilter("dateentry.level", "=", SscLevelType.SSCCENTER.getValue()));
		filters.and(new QFilter("dateentry.date", ">=", datestart));
		filters.and(new QFilter("dateentry.date", "<=", dateend));
		List<Object> workCalendarIds = QueryServiceHelper.queryPrimaryKeys("ssc_workcalendarsetting", new QFilter[] {filters}, null, -1);
		if (workCalendarIds == null || workCalendarIds.size() == 0){
			return null;
		}
		/* 父级结构类型*/
		DynamicObject[] workCalendars = BusinessDataServiceHelper.load(workCalendarIds.toArray(),
				EntityMetadataCache.getDataEntityType("ssc_workcalendarsetting"));
		if (workCalendars == null || workCalendars.length ==0){
			return null;
		}
		DynamicObjectCollection dateentrys= workCalendars[0].getDynamicObjectCollection("dateentry");
		if (dateentrys == null || dateentrys.size() ==0){
			return null;
		}
		/* 日期结构类型 */
		dynamicObjectTypes.put("dateEntryType",dateentrys.getDynamicObjectType());
		/* 时间结构类型 */
		DynamicObjectCollection timeentrys= dateentrys.get(0).getDynamicObjectCollection("timeentry");
		dynamicObjectTypes.put("timeEntryType",timeentrys.getDynamicObjectType());
		dynamicObjectTypes.put("workCalendars", workCalendars);

		return dynamicObjectTypes;
	}

	public static List<String> getGroup(Object orgId){
		// orgId is turned into text and then parsed, so a Long or a numeric String both work,
		// while null throws NumberFormatException.
		QFilter qFilter = new QFilter("createorg", "=", Long.parseLong(orgId + ""));

		DynamicObjectCollection groups = QueryServiceHelper.query("task_usergroup","id", new QFilter[] { qFilter });

		// Group ids come back as strings, in the order the query returns them.
		return  groups.stream().map(group -> group.getString("id")).collect(Collectors.toList());
	}

}
