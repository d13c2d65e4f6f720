/*
 * Listener that receives a request's result string together with an int id.
 */
package cn.gardetor.pccm.itype;

public interface NetRequest {
    void onSuccess(String result, int id);
}
