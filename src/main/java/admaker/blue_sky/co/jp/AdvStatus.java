/*
 * Holds one row of the ad status table: its id and an integer flag, for which IS_BY_ADV_TRUE (1)
 * and IS_BY_ADV_FALSE (0) are the stored values.
 */
package admaker.blue_sky.co.jp;

/**
 * 広告の表示非表示状態を管理
 */
public class AdvStatus
{
    public static final int IS_BY_ADV_TRUE = 1;
    public static final int IS_BY_ADV_FALSE = 0;

    private int id;

    private int isByAdv;

    public AdvStatus()
    {
        super();
    }

    public void setId(int id){
        this.id = id;
    }

    public void setIsByAdv(int isByAdv){
        this.isByAdv = isByAdv;
    }

    public int getId(){
        return id;
    }

    public int getIsByAdv(){
       return isByAdv;
    }
}
