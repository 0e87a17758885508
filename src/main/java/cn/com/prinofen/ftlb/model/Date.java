package cn.com.prinofen.ftlb.model;

import java.util.Calendar;

/**
 * 日期选择的数据模型
 */
public class Date {

	private String m_value;

	private Calendar m_cal = Calendar.getInstance();

	/**
	 * 初始化日期数据模型为当前日期
	 */
	public Date() {
		initDate();

	}

	/**
	 * 初始化为当前日期
	 */
	private void initDate() {
		int currentY = m_cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so one is added to get the calendar month.
		int currentM = m_cal.get(Calendar.MONTH) + 1;
		int currentD = m_cal.get(Calendar.DATE);

		// Builds "yyyy-MM-dd" with the month and day padded to two digits, so month 3 and day 7
		// become "03" and "07".
		m_value = new StringBuffer().append(Integer.toString(currentY)).append("-")
				.append(currentM > 9 ? "" : "0").append(Integer.toString(currentM))
				.append("-").append(currentD > 9 ? "" : "0").append(
						Integer.toString(currentD)).toString();
	}

	/**
	 * 获取当前日期
	 * 
	 * @return
	 */
	public String getValue() {
		return m_value;
	}

	/**
	 * 设置当前日期
	 * 
	 * @param value
	 */
	public void setValue(String value) {
		// Only the stored string is kept as given. The getters parse m_value again on each call,
		// so the year, month and day fields parsed here serve only to build m_cal.
		String str = value;

		int m_index = str.indexOf("-");
		int m_Year = Integer.parseInt(str.substring(0, m_index));

		str = str.substring(m_index + 1);
		m_index = str.indexOf("-");
		int m_Month = Integer.parseInt(str.substring(0, m_index));

		// The day is at most the two characters after the second dash, as in getDay, so a
		// one-digit day such as "3-7" is accepted. Any text after the two characters is
		// ignored.
		String m_DayStr = str.substring(m_index + 1);
		int m_Day = Integer.parseInt((m_DayStr.length() > 2 ? m_DayStr.substring(0, 2) : m_DayStr).trim());
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, m_Year);
		calendar.set(Calendar.MONTH, m_Month - 1);
		calendar.set(Calendar.DAY_OF_MONTH, m_Day);

		// If parsing throws, neither m_cal nor m_value has been changed yet.
		m_cal = calendar;

		m_value = value;
	}

	/**
	 * 根据year month 对应的天数
	 * 
	 * @param y
	 * @param m
	 * @return
	 */
	public int getMonthsBiggestDay(int y, int m) {
		int i;
		// m counts from zero like Calendar.MONTH. For February, century years are leap only if
		// divisible by 400, so 1900 gives 28 and 2000 gives 29.
		switch (m + 1) {
		case 2:
			i = y % 100 == 0 ? (y % 400 == 0 ? 29 : 28)
					: ((y % 4 == 0) ? 29 : 28);
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			i = 30;
			break;
		default:
			i = 31;
			break;
		}
		return i;
	}

	/**
	 * 获取当前年份
	 * 
	 * @return
	 */
	public int getCurrentYear() {
		// The getCurrent methods read the clock each time, not the stored value.
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 获取当前月
	 * 
	 * @return
	 */
	public int getCurrentMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/**
	 * 获取当前天
	 * 
	 * @return
	 */
	public int getCurrentDay() {
		return Calendar.getInstance().get(Calendar.DATE);
	}

	/**
	 * 获取当前日期的年份
	 * 
	 * @return 年份
	 */
	public int getYear() {
		int yearIndex = m_value.indexOf("-");
		String year = m_value.substring(0, yearIndex);
		return Integer.valueOf(year);
	}

	/**
	 * 获取当前日期的月份
	 * 
	 * @return 月份
	 */
	public int getMonth() {
		String value = m_value;
		int yearIndex = value.indexOf("-");
		int monthIndexEnd = value.indexOf("-", yearIndex + 1);

		String month = m_value.substring(yearIndex + 1, monthIndexEnd);
		return Integer.valueOf(month);
	}

	/**
	 * 获取当前日期的天
	 * 
	 * @return 天
	 */
	public int getDay() {
		String value = m_value;
		int dayIndex = value.lastIndexOf('-');
		String day = m_value.substring(dayIndex + 1, value.length());
		// At most two characters after the last dash are kept as the day.
		if (day.length() > 2) {
			day = day.substring(0, 2);
		}
		return Integer.valueOf(day.trim());
	}
}
