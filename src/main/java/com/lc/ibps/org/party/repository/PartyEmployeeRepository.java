/*
 * Hands out PartyEmployee objects bound to the injected JdbcTemplate; newInstance must run after
 * injection, or the object holds null.
 */
package com.lc.ibps.org.party.repository;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

import com.lc.ibps.org.party.domain.PartyEmployee;

@Repository
public class PartyEmployeeRepository {
	@Resource
	private JdbcTemplate jdbcTemplate;

	public PartyEmployee newInstance() {
		return new PartyEmployee(jdbcTemplate);
	}
}
