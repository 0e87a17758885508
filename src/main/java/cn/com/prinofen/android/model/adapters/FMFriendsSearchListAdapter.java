/*
 * Shows contact search results, with each row giving a nickname, a gender label and a location
 * text. Each ContactInfo is read from m_childList by position. Province and city names are looked
 * up through Utility from the contact's codes.
 */
package cn.com.prinofen.android.model.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.javacore.v11.models.ContactInfo;

public class FMFriendsSearchListAdapter  extends SimpleListAdapter
{
	public FMFriendsSearchListAdapter()
	{
		super();
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{

		if (convertView == null)
		{
			convertView = Utility.getLayoutInflater().inflate(
					R.layout.contact_search_list_item, null);
		}

		TextView nickname = (TextView) convertView.findViewById(R.id.nickname);
		TextView gender = (TextView) convertView.findViewById(R.id.gender);
		TextView city = (TextView) convertView.findViewById(R.id.city);

		// The element at the position must be a ContactInfo, or the cast throws.
		ContactInfo child = (ContactInfo) this.m_childList.get(position);
		
		nickname.setText(child.getNickname());
		
		String[] mStrGender = Utility.getContext().getResources()
				.getStringArray(R.array.gender);
		// The gender int indexes the gender string array, so a value outside that array throws
		// ArrayIndexOutOfBoundsException.
		gender.setText(mStrGender[child.getGender()]);

		city.setText(Utility.getProvinceNameByProvinceCode(Utility.getContext() ,child.getProvince()) + " - " + child.getCity());
		// The location text ends up empty when there is no province code or no province name
		// found. It holds the province name alone when the city lookup is empty, and
		// "Province-City" otherwise.
		String strCityText = "";
		String strProvince = child.getProvince();
		String strCity = child.getCity();
		if(strProvince != null && strProvince.length() >=1)
		{
			String strProvName = Utility.getProvinceNameByProvinceCode(Utility.getContext(), strProvince);
			if(strProvName != null && strProvName.length() > 0)
			{
				strCityText = strProvName;
				String strCityName = Utility.getCityNameByCityTelCode(Utility.getContext(), strProvince, strCity);
				if(strCityName != null && strCityName.length() > 0)
					strCityText = strCityText + "-" + strCityName;
			}
		}
		
		city.setText(strCityText);
		convertView.setId(position);

		return convertView;
	}
}
