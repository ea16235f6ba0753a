/*
 * Works out whether each member of a work group is working at the current minute, using today's
 * ssc_workcalendarsetting rows. getPersonWorkList loads the members and copies onto them the flags
 * that isPersonsWork computes. isPersonsWork reads today's rows at three levels through getData:
 * centre, group and employee. Users with employee rows are decided from those rows. All other
 * users take the status from isWorkToGroupkOrSsc, where group rows override centre rows. Every
 * time test goes through belongTime on HH:mm values, whose bounds are exclusive.
 */
package kd.ssc.task.mobile.common.workcalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.ssc.task.mobile.utils.CommonUtils;

/**
 * 共享中心可以开放的api
 */
public class SscWorkCalendarApi {

	private static final Log log = LogFactory.getLog(SscWorkCalendarApi.class);
	
	/**
	 * 根据作业组或者共享中心获取组内成员的上班状态
	 * 
	 * @param orgId
	 * @param groupId
	 * @return
	 */
	public static List<PersonInfo> getPersonWorkList(String orgId,String groupId){
		// Members with no entry in the status map keep the work status PersonInfo already holds.
		List<PersonInfo> list = SscWorkCalendarLoadService.getUserListByGroupId(groupId);
		Map<Long, Boolean> map = isPersonsWork(orgId,groupId);
		// When isPersonsWork returns null (the group has no member ids) or an empty map, the list
		// is returned without any status set.
		if( list != null && list.size()>0 && map != null && map.size() > 0){
			for(PersonInfo p : list ){
				Boolean workStatus = map.get(p.getUid());
				if(workStatus != null){
					p.setWorkStatus(workStatus.booleanValue());
				}
			}
		}
		return list;
	}
	
	/**
	 * 判断该作业组或者共享中心下面成员是否上班
	 * 
	 * @param orgId
	 * @param groupId
	 * @return
	 */
	public static Map<Long, Boolean> isPersonsWork(String orgId,String groupId){
		// Each call creates its own formatters, because SimpleDateFormat is not thread-safe.
		SimpleDateFormat SDFTIME = new SimpleDateFormat("HH:mm");
		SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd");
		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		int minute = now.get(Calendar.MINUTE);
		Map<Long, Boolean> map = null;
		List<Long> userIdList = null;
		try {
			userIdList = SscWorkCalendarLoadService.getUserIdList(groupId);
			if(userIdList == null || userIdList.size() == 0){
				return map;
			}
			map = new HashMap<>(16);
			// Formatting and then parsing drops the time of day, so nowDate matches the exact-date
			// filter on dateentry.date in getData.
			Date nowDate = SDF.parse(SDF.format(new Date()));
			// The current time is cut to whole minutes and parsed as HH:mm, so it compares on the
			// same base day as the parsed calendar bounds; for example, 14:37 gives 14*3600+37*60
			// = 52620 seconds.
			Date nowTime = SDFTIME.parse(SscWorkCalendarUtil.getTimeShow(hour*60*60+minute*60));
			// With groupId null, getData selects centre-level rows; with a groupId and no ids,
			// group-level rows; with both, employee-level rows for these users in this group.
			DynamicObjectCollection sscCols = getData(orgId,null,nowDate,null);
			DynamicObjectCollection groupCols = getData(orgId,groupId,nowDate,null);
			DynamicObjectCollection userCols = getData(orgId,groupId,nowDate,userIdList);
			if(userCols != null && userCols.size()>0){
				// The rows are grouped by user, because one user can have several result rows, one
				// per time entry of that day.
				Map<Long, List<DynamicObject>> tempMap = new HashMap<>(16);
				List<DynamicObject> sublist = null;
				for(DynamicObject obj : userCols){
					Long userid = obj.getLong("dateentry.user");
					if(tempMap.get(userid) != null){
						tempMap.get(userid).add(obj);
					}else{
						sublist = new ArrayList<>(16);
						sublist.add(obj);
						tempMap.put(userid, sublist);
					}
				}
				for (Map.Entry<Long, List<DynamicObject>> entry : tempMap.entrySet()) {
					Long userid = entry.getKey();
					List<DynamicObject> list = entry.getValue();
		            // isWork starts false and each recognised row may change it, so when a user
		            // has several rows the later ones can override the earlier ones.
		            boolean isWork = false;
		            for(DynamicObject obj :list){
		            	String timeType = obj.getString("dateentry.timeentry.timetype");
		            	if(SscTimeType.WORKTIME.getValue().equals(timeType)){
		            		// A work-time row counts as working only if now lies strictly inside
		            		// the morning span or the afternoon span.
		            		Date amStart = SDFTIME.parse(obj.getString("dateentry.timeentry.begintimeam"));
		            		Date amEnd = SDFTIME.parse(obj.getString("dateentry.timeentry.endtimeam"));
		            		Date pmStart = SDFTIME.parse(obj.getString("dateentry.timeentry.begintimepm"));
		            		Date pmEnd = SDFTIME.parse(obj.getString("dateentry.timeentry.endtimepm"));
		            		boolean amf = belongTime(amStart, amEnd, nowTime);
		                	boolean pmf = belongTime(pmStart, pmEnd, nowTime);
		                	if(amf || pmf){
		                		isWork = true;
		                	}else{
		                		isWork = false;
		                	}
		            	}else if(SscTimeType.OFFTIME.getValue().equals(timeType)){
		            		// Off-time and overtime rows use only the morning begin and end fields
		            		// as their span.
		            		Date offtimeStart = SDFTIME.parse(obj.getString("dateentry.timeentry.begintimeam"));
		            		Date offtimeEnd = SDFTIME.parse(obj.getString("dateentry.timeentry.endtimeam"));
		            		boolean offtimef = belongTime(offtimeStart, offtimeEnd, nowTime);
		                	if(offtimef){
		                		isWork = false;
		                	}else{
		                		/*
		                		 * 认为对应的作业组或者共享中心在上班，所以人也应该在上班
		                		 */
		                		int status = isWorkToGroupkOrSsc(nowTime,sscCols,groupCols);
		                		//获取所在作业组或者是共享中心状态
		                		if(status == 1){
		                			// Outside the off-time span, only a group or centre status of
		                			// 1 sets the flag; 0 or -1 keeps what earlier rows set.
		                			isWork = true;
		                		}
		                	}
		            	}else if(SscTimeType.OVERTIME.getValue().equals(timeType)){
		            		Date overTimeStart = SDFTIME.parse(obj.getString("dateentry.timeentry.begintimeam"));
		            		Date overTimeEnd = SDFTIME.parse(obj.getString("dateentry.timeentry.endtimeam"));
		            		// Inside the overtime span the user is working whatever the group
		            		// hours are; outside it, the same group or centre fallback as off-time
		            		// applies.
		            		boolean overTimef = belongTime(overTimeStart, overTimeEnd, nowTime);
		                	if(overTimef){
		                		isWork = true;
		                	}else{
		                		/*
		                		 * 认为对应的作业组或者共享中心在上班，所以人也应该在上班
		                		 */
		                		int status = isWorkToGroupkOrSsc(nowTime,sscCols,groupCols);
		                		//获取所在作业组或者是共享中心状态
		                		if(status == 1){
		                			isWork = true;
		                		}
		                	}
		            	}
		            	
		            }
		            map.put(userid, isWork);
		        }
				// Some members have no employee-level rows, and only those are filled from the
				// group or centre status.
				if(tempMap.size() < userIdList.size()){
					List<Long> groupInit = new ArrayList<>(16);
					// Here tempMap holds at least one user and each of them got a map entry, so
					// this test passes.
					if(map.size() > 0){
						for(Long user : userIdList){
							if(!map.containsKey(user)){
								groupInit.add(user);
							}
						}
					}
					fillWorkMap(nowTime, map, groupInit,sscCols,groupCols);
				}
			}else{
				// No member has employee rows, so every member takes the group or centre status.
				fillWorkMap(nowTime, map, userIdList,sscCols,groupCols);
			}
		} catch (ParseException e) {
			// A parse failure is only logged, and the map built so far, which may be partial, is
			// returned.
			log.error(e.getMessage());
		}
		return map;
	}
	/**
	 * map填充
	 * 
	 * @param nowTime
	 * @param map
	 * @param userIdList
	 * @param sscCols
	 * @param groupCols
	 * @throws ParseException 
	 */
	public static void fillWorkMap(Date nowTime,Map<Long, Boolean> map,List<Long> userIdList,DynamicObjectCollection sscCols,DynamicObjectCollection groupCols) throws ParseException{
		//获取所在作业组或者是共享中心状态
		int status = isWorkToGroupkOrSsc(nowTime,sscCols,groupCols);
		// With -1 (no group or centre rows today) these users get no map entry, so callers find
		// null for them and getPersonWorkList leaves their status unset.
		if(status == -1){
			//无法获取状态，说明数据不齐全 程序不再往下走，直接返回
			return;
		}
		boolean isWork = false;
		if(status == 1){
			isWork = true;
		}
		// Every listed user gets the same flag, and any key already present is overwritten.
		for(Long uid : userIdList){
			map.put(uid, isWork);
		}
	}

	/**
	 * 判断作业组或者共享中心在不在工作
	 * 
	 * @param nowTime
	 * @param sscCols
	 * @param groupCols
	 * @return 0 不在工作，1在工作  -1 无法获取状态
	 * @throws ParseException 
	 */
	public static int isWorkToGroupkOrSsc(Date nowTime,DynamicObjectCollection sscCols,DynamicObjectCollection groupCols) throws ParseException{
		// 0 is the result for a day type that none of the branches below handles.
		int isWork = 0;
		SimpleDateFormat SDFTIME = new SimpleDateFormat("HH:mm");
		Date amStart = null;Date amEnd = null;Date pmStart = null;Date pmEnd = null;

		// Group rows take precedence, and centre rows are read only when the group has no rows for
		// today.
		if(groupCols != null && groupCols.size() > 0){
			 // The date type comes from the first row only and is applied to every row.
			 String datetype = groupCols.get(0).getString("dateentry.datetype");
			 for(DynamicObject obj :groupCols){
					// For a workday the first row decides: 1 if now is strictly inside the morning
					// or afternoon span, else 0. For example, with a 09:00–12:00 morning and now
					// at 12:00, the result is 0.
					if(SscDateType.WORKDATE.getValue().equals(datetype)){
						amStart = SDFTIME.parse(obj.getString("dateentry.timeentry.begintimeam"));
		        		amEnd = SDFTIME.parse(obj.getString("dateentry.timeentry.endtimeam"));
		        		pmStart = SDFTIME.parse(obj.getString("dateentry.timeentry.begintimepm"));
		        		pmEnd = SDFTIME.parse(obj.getString("dateentry.timeentry.endtimepm"));
		        		boolean amf = belongTime(amStart, amEnd, nowTime);
		            	boolean pmf = belongTime(pmStart, pmEnd, nowTime);
		            	if(!amf && !pmf){
		            		return isWork;
		            	}
		            	isWork = 1;
						return isWork;
					}else if(SscDateType.HALFWORKDATEAM.getValue().equals(datetype)){
						amStart = SDFTIME.parse(obj.getString("dateentry.timeentry.begintimeam"));
		        		amEnd = SDFTIME.parse(obj.getString("dateentry.timeentry.endtimeam"));
		        		boolean amf = belongTime(amStart, amEnd, nowTime);
		            	if(amf){
		            		isWork = 1;
		            	}
		            	return isWork;
					}else if(SscDateType.HALFWORKDATEPM.getValue().equals(datetype)){
						pmStart = SDFTIME.parse(obj.getString("dateentry.timeentry.begintimepm"));
		        		pmEnd = SDFTIME.parse(obj.getString("dateentry.timeentry.endtimepm"));
		        		boolean pmf = belongTime(pmStart, pmEnd, nowTime);
		            	if(pmf){
		            		isWork = 1;
		            	}
						return isWork;
					}
			 }
		}else if(sscCols != null && sscCols.size() > 0){
			// This mirrors the group branch but uses the centre-level rows.
			String datetype = sscCols.get(0).getString("dateentry.datetype");
		 	for(DynamicObject obj :sscCols){
		 		if(SscDateType.WORKDATE.getValue().equals(datetype)){
					amStart = SDFTIME.parse(obj.getString("dateentry.timeentry.begintimeam"));
	        		amEnd = SDFTIME.parse(obj.getString("dateentry.timeentry.endtimeam"));
	        		pmStart = SDFTIME.parse(obj.getString("dateentry.timeentry.begintimepm"));
	        		pmEnd = SDFTIME.parse(obj.getString("dateentry.timeentry.endtimepm"));
	        		boolean amf = belongTime(amStart, amEnd, nowTime);
	            	boolean pmf = belongTime(pmStart, pmEnd, nowTime);
	            	if(!amf && !pmf){
	            		return isWork;
	            	}
	            	isWork = 1;
					return isWork;
				}else if(SscDateType.HALFWORKDATEAM.getValue().equals(datetype)){
					amStart = SDFTIME.parse(obj.getString("dateentry.timeentry.begintimeam"));
	        		amEnd = SDFTIME.parse(obj.getString("dateentry.timeentry.endtimeam"));
	        		boolean amf = belongTime(amStart, amEnd, nowTime);
	            	if(amf){
	            		isWork = 1;
	            	}
	            	return isWork;
				}else if(SscDateType.HALFWORKDATEPM.getValue().equals(datetype)){
					pmStart = SDFTIME.parse(obj.getString("dateentry.timeentry.begintimepm"));
	        		pmEnd = SDFTIME.parse(obj.getString("dateentry.timeentry.endtimepm"));
	        		boolean pmf = belongTime(pmStart, pmEnd, nowTime);
	            	if(pmf){
	            		isWork = 1;
	            	}
					return isWork;
				}
		 		
			 }
		}else{
			// -1 tells the caller that neither level has rows for today.
			return -1;
		}
		// This is reached for a holiday, rest day, plain half workday (code 2) or an unknown type,
		// and each of these gives 0.
		return isWork;
	}
	
	/**
	 * 判断是否上班（对外API）
	 * 
	 * @param beginTime 上班开始时间
	 * @param endTime 上班结束时间
	 * @param targetTime 传入的时间
	 * @return isWork
	 */
	public static boolean isWork(String beginTime,String endTime,String targetTime) {
		
		// All three strings must be HH:mm, e.g. "09:00". A string that fails to parse is logged
		// and becomes null, as does a null string, and then the result is false.
		Date start = corventTime(beginTime);
		Date end = corventTime(endTime);
		Date target = corventTime(targetTime);
		// The bounds are exclusive: isWork("09:00","18:00","09:00") is false, while "09:01" gives
		// true.
		return start != null && end != null && target != null && belongTime(start, end, target);
	}
	private boolean isAmTime(int hour){
		return true;
	}
	/**
	 * The parsed Date lies on the formatter's base day, so only hour and minute take part in
	 * comparisons.
	 */
	private static Date corventTime(String time) {
		Date date = null;
		SimpleDateFormat SDFTIME = new SimpleDateFormat("HH:mm");
		try {
			date = time == null ? null : SDFTIME.parse(time);
		} catch (ParseException e) {
			log.error(e.getMessage());
		}
		return date;
	}
	/**
	 * 判断时间是否在时间段内
	 *
	 * @param nowTime
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	public static boolean belongTime(Date beginTime, Date endTime, Date nowTime) {
		// Both bounds are exclusive, so with 09:00–12:00 the times 09:00 and 12:00 fall outside. A
		// span whose end comes before its begin, such as 22:00–06:00, never matches.
		Calendar date = Calendar.getInstance();
		date.setTime(nowTime);
		Calendar begin = Calendar.getInstance();
		begin.setTime(beginTime);
		Calendar end = Calendar.getInstance();
		end.setTime(endTime);
		if (date.after(begin) && date.before(end)) {
		return true;
		} else {
		return false;
		}
	}
	
	/**
	 * Builds one of three filters on ssc_workcalendarsetting for a single day. A null groupId
	 * gives centre-level rows and ignores userIdList. A groupId with no ids gives group-level
	 * rows. A groupId with ids gives employee-level rows for those users.
	 */
	public static DynamicObjectCollection getData(String orgId,String groupId,Date nowDate,List<Long> userIdList){
		QFilter filters = new QFilter("ssccenter", "=", CommonUtils.toLong(orgId, -1L));
		if(groupId !=null && (userIdList == null || userIdList.size() == 0)){
			filters.and(new QFilter("dateentry.usergroup", "=", CommonUtils.toLong(groupId, -1L)));
			filters.and(new QFilter("dateentry.level", "=", SscLevelType.GROUP.getValue()));
		}else if(groupId !=null){
			filters.and(new QFilter("dateentry.user", "in", userIdList));
			filters.and(new QFilter("dateentry.usergroup", "=", CommonUtils.toLong(groupId, -1L)));
			filters.and(new QFilter("dateentry.level", "=", SscLevelType.EMPLOYEE.getValue()));
		}else{
			filters.and(new QFilter("dateentry.level", "=", SscLevelType.SSCCENTER.getValue()));
		}
		// An exact-date match, so nowDate must carry no time of day.
		filters.and(new QFilter("dateentry.date", "=", nowDate));
		// Selecting dateentry.timeentry.* yields one row per time entry, read back through the
		// dotted field names.
		return QueryServiceHelper.query("ssc_workcalendarsetting", 
				"id,dateentry.id,dateentry.level,dateentry.ssc,dateentry.usergroup,dateentry.datetype,dateentry.user,dateentry.timeentry.*",
						 new QFilter[] { filters });
	}
	
}
