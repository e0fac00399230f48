/*
 * Creates or drops a tenant's database schemas, one per configured provider, and records the
 * outcome in both tables. Spring builds this component, and its constructor stores the
 * repositories in static fields, so the static create and drop work only after that. All tasks run
 * on one shared single-thread executor, so they never overlap and run in submission order; a
 * create followed by a drop for the same tenant finishes before the drop starts. Calls return at
 * once, and results show only in the status columns. Tasks run outside any request, so
 * header-based context is empty there.
 */
package com.lc.ibps.saas.thread;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.saas.constants.TenantSchemaStatus;
import com.lc.ibps.saas.persistence.entity.SaasTenantSchemaPo;
import com.lc.ibps.saas.repository.SaasTenantRepository;
import com.lc.ibps.saas.repository.SaasTenantSchemaRepository;

/**
 * 在后台线程创建、删除租户空间：每个服务一个数据库 schema
 */
@Component
public class TenantSchemaUtil {
	private static final String SCHEMA_STATUS = "SCHEMA_STATUS_";
	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
	private static SaasTenantRepository saasTenantRepository;
	private static SaasTenantSchemaRepository saasTenantSchemaRepository;

	public TenantSchemaUtil(SaasTenantRepository tenantRepository, SaasTenantSchemaRepository schemaRepository) {
		saasTenantRepository = tenantRepository;
		saasTenantSchemaRepository = schemaRepository;
	}

	public static void create(String tenantId) {
		EXECUTOR.execute(() -> {
			// A tenant removed before the task runs is skipped, and nothing is written.
			if (saasTenantRepository.get(tenantId) == null) {
				return;
			}
			// Existing rows are keyed by provider so that reruns reuse their ids. Two rows with
			// the same provider make toMap throw IllegalStateException, which ends the task before
			// any change.
			Map<String, SaasTenantSchemaPo> schemas = saasTenantSchemaRepository.findByTenantId(tenantId).stream()
					.collect(Collectors.toMap(SaasTenantSchemaPo::getProviderId, Function.identity()));
			// Starts as created and becomes failed if any provider fails; with no providers
			// configured, the tenant is marked created.
			String tenantStatus = TenantSchemaStatus.CREATED.getValue();
			// A missing provider implementation throws here, which ends the task with no status
			// written.
			for (Map<String, String> provider : TenantUtil.SpiTenantProviderUtil.load().loadProviders()) {
				SaasTenantSchemaPo po = schemas.getOrDefault(provider.get("providerId"), new SaasTenantSchemaPo());
				po.setTenantId(tenantId);
				po.setProviderId(provider.get("providerId"));
				// Non-word characters become underscores and the result is uppercased, so tenant
				// 12 and provider org-svc give T_12_ORG_SVC.
				po.setDsAlias(("T_" + tenantId + "_" + po.getProviderId()).replaceAll("\\W", "_").toUpperCase());
				po.setSchemaStatus(TenantSchemaStatus.CREATED.getValue());
				try {
					// IF NOT EXISTS lets a rerun pass over schemas that already exist.
					saasTenantSchemaRepository.execute("CREATE SCHEMA IF NOT EXISTS \"" + po.getDsAlias() + "\"");
				} catch (Exception e) {
					// A failure marks only this provider's row as failed, and the loop goes on
					// with the other providers.
					po.setSchemaStatus(TenantSchemaStatus.FAILED.getValue());
					tenantStatus = TenantSchemaStatus.FAILED.getValue();
				}
				saasTenantSchemaRepository.newInstance(po).save();
			}
			saasTenantRepository.update(tenantId, SCHEMA_STATUS, tenantStatus);
		});
	}

	public static void drop(String tenantId) {
		EXECUTOR.execute(() -> {
			for (SaasTenantSchemaPo po : saasTenantSchemaRepository.findByTenantId(tenantId)) {
				// If a drop throws, the task stops. Rows already handled stay deleted, while the
				// remaining rows and the tenant status stay as they were.
				saasTenantSchemaRepository.execute("DROP SCHEMA IF EXISTS \"" + po.getDsAlias() + "\" CASCADE");
				saasTenantSchemaRepository.deleteByIds(po.getId());
			}
			// Back to wait, the status a new tenant starts with, so create can run again.
			saasTenantRepository.update(tenantId, SCHEMA_STATUS, TenantSchemaStatus.WAIT.getValue());
		});
	}
}
