package cn.com.prinofen.bean.emshop;

import java.util.ArrayList;

/**
 * The answer of the emoticon shop's "caidan" (hidden emoticons) list: the result code, when the
 * list last changed, and its entries.
 */
public class CaiDanBean {

    private int code;
    private String lastmodifytime;
    private ArrayList<Caidan> caidans;

    /**
     * One entry: the letter or word that shows it, its type and its images.
     */
    public class Caidan {
        private String letter;
        private int type;
        private ArrayList<String> images;

        public void setLetter(String letter) {
            this.letter = letter;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setImages(ArrayList<String> images) {
            this.images = images;
        }

        @Override
        public String toString() {
            return "Caidan[letter=" + letter + ", type=" + type + ", images=" + images + "]";
        }
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLastmodifytime(String lastmodifytime) {
        this.lastmodifytime = lastmodifytime;
    }

    public void setCaidans(ArrayList<Caidan> caidans) {
        this.caidans = caidans;
    }

    @Override
    public String toString() {
        return "CaiDanBean[code=" + code + ", lastmodifytime=" + lastmodifytime + ", caidans=" + caidans + "]";
    }
}
