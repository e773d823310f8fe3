package obnelin.neu.zoobiionline.mvp.bean;

/**
 * One SIM package of the recharge screen, from the package query: name, number, price, flow,
 * kind (type), whether it is selected and can be chosen.
 */
public class RechargeValueBeanNew {

    private String name;
    private String package_no;
    private double package_price;
    private double flows;
    private int type;
    private boolean select;
    /**
     * Whether the item can be chosen; true until the screen rules it out.
     */
    private boolean click = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackage_no() {
        return package_no;
    }

    public void setPackage_no(String package_no) {
        this.package_no = package_no;
    }

    public double getPackage_price() {
        return package_price;
    }

    public void setPackage_price(double package_price) {
        this.package_price = package_price;
    }

    public void setFlows(double flows) {
        this.flows = flows;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }
}
