/*
 * Plain holder of account data: coin totals, email, names, guest and confirmed flags, plus
 * CoinHistory and Collaboration lists.
 */
package com.elmeria.questdroid.model.response;

import com.elmeria.questdroid.model.entity.CoinHistory;
import com.elmeria.questdroid.model.entity.Collaboration;

import java.util.List;

public class UserSignup {
  public long id;
  public String apType;
  public int coin;
  public List<CoinHistory> coinHistories;
  public List<Collaboration> collaborations;
  public boolean confirmed;
  public String email;
  public String firstName;
  public boolean guest;
  /**
   * The birthday is held as a String, not parsed into a date type.
   */
  public String birthday;
  public String lastName;
  public int maxHistoryCoin;
  public List<Object> newsfeedCollection;
  public String avatarUrl;
  public String username;


}
