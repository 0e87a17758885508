package com.leadtone.gegw.aoi.protocol;

/**
 * The AOI methods with their numbers (getI); RSP is the answer to any of the others.
 */
public enum AoiMethod {
    REG(1), ACT(2), PASS(3), NOTI(4), POST(5), BYE(8), PSTA(9), RSP(10), LOG(13);

    private final int i;

    AoiMethod(int i) {
        this.i = i;
    }

    public int getI() {
        return i;
    }

    /** A new, empty message of this method. */
    AbstractAoiMessage create() {
        switch (this) {
            case REG:
                return new REG();
            case ACT:
                return new ACT();
            case PASS:
                return new PASS();
            case NOTI:
                return new NOTI();
            case POST:
                return new POST();
            case BYE:
                return new BYE();
            case PSTA:
                return new PSTA();
            case LOG:
                return new LOG();
            default:
                return new RSP();
        }
    }
}
