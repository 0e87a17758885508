/*
 * Shows a long toast for a numeric result code. Each recognized code is mapped to its own string
 * resource, and every other code gets a generic detail message.
 */
package cn.com.prinofen.util;

import android.content.Context;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.dialog.DialogToasts;

public class ResultCodeToast {

	/**
	 * 对返回码进行判断
	 */
	public static void showResultToast(Context context, int resultCode, String phoneNum){
		// Every branch below assigns bc from context.getString, so context must be non-null both
		// for the lookup and for the toast.
		String bc = null;
		switch (resultCode) {
		// 200 is treated like the other codes and also produces a toast, so success shows a
		// message too.
		case 200 :
			bc = context.getString(R.string.homevnetwork_result_code_200);
			break;
		case 400 :
			bc = context.getString(R.string.homevnetwork_result_code_400);
			break;
		case 405 :
			bc = context.getString(R.string.homevnetwork_result_code_405);
			break;
		case 408 :
			bc = context.getString(R.string.homevnetwork_result_code_408);
			break;
		case 500 :
			bc = context.getString(R.string.homevnetwork_result_code_500);
			break;
		case 501 :
			bc = context.getString(R.string.homevnetwork_result_code_501);
			break;
		case 502 :
			bc = context.getString(R.string.homevnetwork_result_code_502);
			break;
		// The 530–548 range has gaps; for example 545 has no case and shows the default message.
		case 530 :
			bc = context.getString(R.string.homevnetwork_result_code_530);;
			break;	
		case 531 :
			bc = context.getString(R.string.homevnetwork_result_code_531);
			break;
		case 532 :
			bc = context.getString(R.string.homevnetwork_result_code_532);
			break;
		case 533 :
			bc = context.getString(R.string.homevnetwork_result_code_533);
			break;
		case 534 :
			bc = context.getString(R.string.homevnetwork_result_code_534);
			break;
		case 535 :
			bc = context.getString(R.string.homevnetwork_result_code_535);
			break;
		case 536 :
			bc = context.getString(R.string.homevnetwork_result_code_536);
			break;
		case 537 :
			bc = context.getString(R.string.homevnetwork_result_code_537);
			break;
		case 538 :
			bc = context.getString(R.string.homevnetwork_result_code_538);
			break;
		case 539 :
			bc = context.getString(R.string.homevnetwork_result_code_539);
			break;
		case 540 :
			bc = context.getString(R.string.homevnetwork_result_code_540);
			break;
		case 541 :
			bc = context.getString(R.string.homevnetwork_result_code_541);
			break;
		case 542 :
			bc = context.getString(R.string.homevnetwork_result_code_542);
			break;
		case 543 :
			bc = context.getString(R.string.homevnetwork_result_code_543);
			break;
		case 544 :
			bc = context.getString(R.string.homevnetwork_result_code_544);
			break;
		case 546 :
			bc = context.getString(R.string.homevnetwork_result_code_546);
			break;
		case 547 :
			bc = context.getString(R.string.homevnetwork_result_code_547);
			break;
		case 548 :
			bc = context.getString(R.string.homevnetwork_result_code_548);
			break;
		// From here on, the codes are sparse: 549, 550, 552 and others fall to default.
		case 551:
			bc = context.getString(R.string.homevnetwork_result_code_551);
			break;
		case 553:
			bc = context.getString(R.string.homevnetwork_result_code_553);
			break;
		case 556:
			bc = context.getString(R.string.homevnetwork_result_code_556);
			break;
		case 557:
			bc = context.getString(R.string.homevnetwork_result_code_557);
			break;
		case 559:
			bc = context.getString(R.string.homevnetwork_result_code_559);
			break;
		case 560:
			bc = context.getString(R.string.homevnetwork_result_code_560);
			break;
		case 564:
			bc = context.getString(R.string.homevnetwork_result_code_564);
			break;
		case 566:
			bc = context.getString(R.string.homevnetwork_result_code_566);
			break;
		case 567:
			bc = context.getString(R.string.homevnetwork_result_code_567);
			break;
		case 568:
			bc = context.getString(R.string.homevnetwork_result_code_568);
			break;
		case 598:
			bc = context.getString(R.string.homevnetwork_result_code_598);
			break;
		case 599:
			bc = context.getString(R.string.homevnetwork_result_code_599);
			break;
		default:
			// A new code needs both a case here and a matching string resource; otherwise it shows
			// this generic text.
			bc = context.getString(R.string.homenetwork_getdetail_default);
			break;
		}
		if(bc != null){
			// The message uses Toast.LENGTH_LONG and is created through DialogToasts, not Toast
			// directly.
			DialogToasts.makeToast(context, bc, Toast.LENGTH_LONG).show();
		}

	}
}
