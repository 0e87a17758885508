package cn.com.prinofen.logic;

import cn.com.prinofen.service.PrinofenService;

/**
 * Logic of the application market (AMS) pages. The pages load their content in the browser
 * screen themselves, so the service keeps this logic only among its logics; it registers no
 * action.
 */
public class AmsLogic extends BaseLogic {

    public AmsLogic(PrinofenService service) {
        super(service);
    }
}
